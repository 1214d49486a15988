/*
 * Holds a snapshot of remote-player state, including volume, playback times, flags, selection,
 * network fields and equalizer data, and converts it to and from a flat field sequence.
 * ConvertToString emits the fields in a fixed order, and ConvertToItem reads a '>'-separated
 * string in that same order, so the two must change together. Each list is written as a count
 * followed by that many entries. The three equalizer lists are static, so all instances share
 * them.
 */
package com.velvotra.remoteplayer.fragments.equalizer;

import android.text.TextUtils;

import java.util.ArrayList;

public class ItemController {
    public int Type = 0;
    public int Vol;
    public int VolMax;
    public int TotalTime;
    public int currentTime;
    public int SlideTime;
    public boolean Play;
    public int Repeat;
    public boolean Shuffle;
    public String NameSelected = "";
    public int Position;
    public int FitPicture;
    public int FitVideo;
    public String ItemSelected = "";
    public String EtSsid = "";
    public String EtWpa = "";
    public String EtPass = "";
    public String EtName = "";
    public int EtPort;
    public int Preset;
    public int ScreenSize = 0;
    /**
     * Static and shared by every instance; each constructor call replaces it with an empty list.
     */
    public static ArrayList<String> NameOfPreset;
    public int BandMin = 0;
    public int BandMax = 0;
    public static ArrayList<Integer> CenterFreq;
    public static ArrayList<Integer> BandLevel;
    private TextUtils.SimpleStringSplitter rowSplitter;

    /**
     * Creating any new instance empties the equalizer lists seen by all other instances.
     */
    public ItemController() {
        NameOfPreset = new ArrayList<>();
        CenterFreq = new ArrayList<>();
        BandLevel = new ArrayList<>();
    }

    /**
     * Serializes the controller state into an ordered list of fields.
     */
    public ArrayList<String> ConvertToString() {
        ArrayList<String> Value = new ArrayList<>();
        Value.add("" + Type);
        Value.add("" + Vol);
        Value.add("" + VolMax);
        Value.add("" + TotalTime);
        Value.add("" + currentTime);
        Value.add("" + SlideTime);
        // Booleans are written as "1" or "0", and ConvertToItem treats only 1 as true.
        if (Play)
            Value.add("1");
        else
            Value.add("0");
        Value.add("" + Repeat);
        if (Shuffle)
            Value.add("1");
        else
            Value.add("0");
        // String fields are written unchanged; for ConvertToItem to read them back they must not
        // contain '>', its separator.
        Value.add(NameSelected);
        Value.add("" + Position);
        Value.add("" + FitPicture);
        Value.add("" + FitVideo);
        Value.add(ItemSelected);
        Value.add(EtSsid);
        Value.add(EtWpa);
        Value.add(EtPass);
        Value.add(EtName);
        Value.add("" + EtPort);
        Value.add("" + Preset);
        Value.add("" + ScreenSize);
        // Used only if a caller has set the field to null; ten "..." placeholders under count 10
        // keep the count-then-items shape.
        if (NameOfPreset == null) {
            Value.add("10");
            for (int i = 0; i < 10; i++)
                Value.add("...");
        } else {
            Value.add("" + NameOfPreset.size());
            for (int i = 0; i < NameOfPreset.size(); i++)
                Value.add(NameOfPreset.get(i));
        }
        Value.add("" + BandMin);
        Value.add("" + BandMax);
        // Same null fallback: count 5 followed by five "-HZ" entries.
        if (CenterFreq == null) {
            Value.add("5");
            for (int i = 0; i < 5; i++)
                Value.add("-HZ");
        } else {
            Value.add("" + CenterFreq.size());
            for (int i = 0; i < CenterFreq.size(); i++)
                Value.add("" + String.valueOf(CenterFreq.get(i)));
        }
        if (BandLevel == null) {
            Value.add("5");
            for (int i = 0; i < 5; i++)
                Value.add("0");
        } else {
            Value.add("" + BandLevel.size());
            for (int i = 0; i < BandLevel.size(); i++)
                Value.add("" + String.valueOf(BandLevel.get(i)));
        }
        // Holds 21 fixed fields, then the preset list, BandMin, BandMax and the two band lists;
        // with 10 presets and 5 bands that makes 21 + 11 + 2 + 6 + 6 = 46 entries.
        return Value;
    }

    /**
     * Appends to the shared lists without clearing them, so parsing twice with no constructor call
     * in between doubles their entries; a non-numeric numeric field throws NumberFormatException.
     */
    public void ConvertToItem(String Value) {
        rowSplitter = new TextUtils.SimpleStringSplitter('>');
        rowSplitter.setString(Value);
        Type = Integer.parseInt(rowSplitter.next());
        Vol = Integer.parseInt(rowSplitter.next());
        VolMax = Integer.parseInt(rowSplitter.next());
        TotalTime = Integer.parseInt(rowSplitter.next());
        currentTime = Integer.parseInt(rowSplitter.next());
        SlideTime = Integer.parseInt(rowSplitter.next());
        if (Integer.parseInt(rowSplitter.next()) == 1)
            Play = true;
        else
            Play = false;
        Repeat = Integer.parseInt(rowSplitter.next());
        if (Integer.parseInt(rowSplitter.next()) == 1)
            Shuffle = true;
        else
            Shuffle = false;
        NameSelected = rowSplitter.next();
        Position = Integer.parseInt(rowSplitter.next());
        FitPicture = Integer.parseInt(rowSplitter.next());
        FitVideo = Integer.parseInt(rowSplitter.next());
        ItemSelected = rowSplitter.next();
        EtSsid = rowSplitter.next();
        EtWpa = rowSplitter.next();
        EtPass = rowSplitter.next();
        EtName = rowSplitter.next();
        EtPort = Integer.parseInt(rowSplitter.next());
        Preset = Integer.parseInt(rowSplitter.next());
        ScreenSize = Integer.parseInt(rowSplitter.next());
        // Exactly this many names follow, and a count of 0 reads none; a wrong count shifts
        // BandMin, BandMax and everything after it.
        int size = Integer.parseInt(rowSplitter.next());
        for (int i = 0; i < size; i++)
            NameOfPreset.add(rowSplitter.next());
        BandMin = Integer.parseInt(rowSplitter.next());
        BandMax = Integer.parseInt(rowSplitter.next());
        size = Integer.parseInt(rowSplitter.next());
        // Each center frequency is parsed as an int, under the same count-then-entries rule as the
        // band levels below.
        for (int i = 0; i < size; i++)
            CenterFreq.add(Integer.parseInt(rowSplitter.next()));
        size = Integer.parseInt(rowSplitter.next());
        for (int i = 0; i < size; i++)
            BandLevel.add(Integer.parseInt(rowSplitter.next()));
    }
}
