package com.velvotra.transferclient.utility;

public class TimeSizeToTextConvert {


    /**
     * Uses decimal units with two decimals, formatted in the default locale. For example,
     * 2,500,000,000 gives "2.50GB" and 1,500,000 gives "1.50MB". Anything under 1 MB is shown in
     * KB.
     */
    public static String sizeToMeg(long size){
        float s=(float)((double)size/(1000*1000*1000));
        if(s>=1){
            return String.format("%.2f",s)+"GB";
        }
        else{
            s=(float)((double)size/(1000*1000));
            if(s>=1){
                return String.format("%.2f",s)+"MB";
            }
            else{
                s=(float)((double)size/1000);
                return String.format("%.2f",s)+"KB";
            }
        }
    }
    /**
     * Function to convert milliseconds time to
     * Timer Format
     * Hours:Minutes:Seconds
     * */
    public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // Minutes are not zero-padded. For example, 3,725,000 ms gives "1:2:05".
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
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        return  finalTimerString;
    }

    /**
     * Function to get Progress percentage
     * */
    public static int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        // Both values are truncated to whole seconds first. For example, 90,500 of 181,000 ms is
        // 90/181 = 49.7, returned as 49.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     * returns current duration in milliseconds
     * */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Works in whole seconds. For example, progress 50 of 181,500 ms gives 181 s, then 90 s,
        // returned as 90,000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
