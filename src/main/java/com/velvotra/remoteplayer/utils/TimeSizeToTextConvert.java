/*
 * Formats byte sizes and millisecond durations as text, and converts between a playback position
 * and a 0-100 progress value.
 */
package com.velvotra.remoteplayer.utils;

public class TimeSizeToTextConvert {

    /**
     * Uses decimal units, so 1,500,000 bytes gives "1.50MB". The format follows the default
     * locale, so the decimal mark may be a comma.
     */
    public static String sizeToMeg(long size)
    {
        float megaInByte;
        megaInByte=(float)(size/1000000000.0);

        if(megaInByte<1)
        {
            megaInByte=(float)(size/1000000.0);

            if(megaInByte<1)
            {
                megaInByte=(float)(size/1000.0);
                return String.format("%.2f", megaInByte)+"KB";
            }

            return String.format("%.2f", megaInByte)+"MB";
        }

        return String.format("%.2f", megaInByte)+"GB";
    }

    public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, which is written
        // "1:2:05"; only the seconds are zero-padded.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        // Both values are cut to whole seconds first. With a total under 1000 ms the division is
        // by zero, and intValue then gives 0 for 0/0 or Integer.MAX_VALUE for a positive current
        // position.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        // For example, progress 50 with 125,500 ms: the total becomes 125 s, 62.5 truncates to 62,
        // and the result is 62000 ms.
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
