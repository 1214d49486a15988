/*
 * Parses one text message from a remote peer and turns each command in it into a call on a
 * DetectedCmd callback. The message is split on Cmd.SEPARATOR into parts. Each part is split on
 * Cmd.EQUAL into a command name and a value, and values with several fields are split again on
 * Cmd.ROW and parsed as ints where needed. The three splitters are fields reused by every call to
 * run, so one instance must not parse two messages at the same time. A parse error inside a
 * command stops the rest of the message and is reported as a toast on the main thread.
 */
package com.velvotra.remoteplayer.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvotra.remoteplayer.filemanager.ItemExplorer;
import com.velvotra.remoteplayer.fragments.equalizer.ItemController;
import com.velvotra.remoteplayer.utils.Cmd;

import java.net.Socket;
import java.util.ArrayList;

public class ExtractCmd {

    /**
     * Each splitter is reset with setString before every use: cmdSplitter takes the whole message,
     * valueSplitter one name=value part, and rowSplitter the fields inside a value.
     */
    private TextUtils.SimpleStringSplitter cmdSplitter,valueSplitter,rowSplitter;
    /**
     * Holds the parts of the message being parsed; run replaces it with a new list on every call.
     */
    private ArrayList<String> mCommand;
    Context mContext;
    /**
     * Receives one callback per recognised command; it is set once in the constructor.
     */
    DetectedCmd Dcmd;

    public ExtractCmd(Context context,DetectedCmd detectedCmd)
    {
        cmdSplitter=new TextUtils.SimpleStringSplitter(Cmd.SEPARATOR);
        valueSplitter=new TextUtils.SimpleStringSplitter(Cmd.EQUAL);
        rowSplitter=new TextUtils.SimpleStringSplitter(Cmd.ROW);
        mContext=context;
        Dcmd=detectedCmd;
    }

    /**
     * Leading and trailing whitespace, such as a line break, is trimmed before splitting. Names
     * are matched with equals, so they are case-sensitive, and unknown names are ignored. For
     * example "*SET_VOLUME=7" yields a part "SET_VOLUME=7", which splits into "SET_VOLUME" and "7"
     * and ends in Dcmd.SetVolume(7).
     */
    public void run(String Command,final Socket Client)
    {
        String Command_Temp=Command.trim();

        cmdSplitter.setString(Command_Temp);
        mCommand=new ArrayList<String>();

        if(cmdSplitter.hasNext()) {
            int i = 0;
            try {
                // Collect every part until the splitter runs out and throws
                while (true) {
                    // Both calls append to the same list, so parts keep their order. The exception
                    // that ends this loop is swallowed, and catching it is what starts the
                    // dispatch below, so any exception thrown while collecting has the same
                    // effect.
                    mCommand.add(cmdSplitter.next());
                    mCommand.add(cmdSplitter.next());
                }
            } catch (Exception e) {
                // This try covers every dispatch branch. A failing Integer.parseInt or a missing
                // ROW field throws out of the for loop, so the later commands in the same message
                // are not run.
                try {
                    for (i = 0; i < mCommand.size(); i++) {

                        Command_Temp = mCommand.get(i);
                        Command_Temp = Command_Temp.trim();

                        String Command_cmd, Value_cmd;

                        valueSplitter.setString(Command_Temp);

                        // A part with no value after its name makes the second next() throw and is
                        // skipped with continue, which leaves the other parts unaffected.
                        try {
                            Command_cmd = valueSplitter.next();
                            Value_cmd = valueSplitter.next();
                            Value_cmd = Value_cmd.trim();
                        } catch (Exception e1) {
                            continue;
                        }

                        // Only GET_CONTENT_DIR and UP_CLICKED pass the client socket, so only
                        // their handlers can reply on the same connection.
                        if (Command_cmd.equals(Cmd.GET_CONTENT_DIR)) {
                            Dcmd.SendDirItems(Client, Value_cmd);
                        } else if (Command_cmd.equals(Cmd.UP_CLICKED)) {
                            Dcmd.UpClicked(Client);
                        } else if (Command_cmd.equals(Cmd.SET_CONTENT_DIR)) {
                            ItemExplorer item = new ItemExplorer();
                            item.ConvetToItem(Value_cmd);
                            Dcmd.SetDirItems(item);
                        } else if (Command_cmd.equals(Cmd.SET_PLAY_FILE)) {

                            String Path_Name;
                            int Position;

                            // The value holds two ROW-separated fields, a path and then an int;
                            // for example "/music/a.mp3>3" gives SetPlay("/music/a.mp3", 3).
                            rowSplitter.setString(Value_cmd);

                            Path_Name = rowSplitter.next();
                            Position = Integer.parseInt(rowSplitter.next());

                            Dcmd.SetPlay(Path_Name, Position);

                        } else if (Command_cmd.equals(Cmd.SET_UPDATE_VALUE)) {

                            ItemController item = new ItemController();
                            item.ConvertToItem(Value_cmd);

                            Dcmd.SetServerValue(item);

                        } else if (Command_cmd.equals(Cmd.SET_CONTROLLER)) {

                            int Type;
                            rowSplitter.setString(Value_cmd);

                            // Only the first ROW field is read here and in the other one-int
                            // commands, so any extra fields are ignored.
                            Type = Integer.parseInt(rowSplitter.next());
                            Dcmd.SetController(Type);

                        } else if (Command_cmd.equals(Cmd.SET_TOGGLE)) {
                            Dcmd.SetToggle();
                        } else if (Command_cmd.equals(Cmd.SET_NEXT)) {
                            Dcmd.Next();
                        } else if (Command_cmd.equals(Cmd.SET_PREV)) {
                            Dcmd.Prev();
                        } else if (Command_cmd.equals(Cmd.SET_FIT_PICTURE)) {
                            Dcmd.SetFitPicture();
                        } else if (Command_cmd.equals(Cmd.SET_SEEK_TO)) {

                            int Position;

                            rowSplitter.setString(Value_cmd);
                            Position = Integer.parseInt(rowSplitter.next());
                            Dcmd.SetSeekTo(Position);

                        } else if (Command_cmd.equals(Cmd.SET_SHUFFLE)) {
                            Dcmd.SetShuffle();
                        } else if (Command_cmd.equals(Cmd.SET_VOLUME)) {

                            int Position;

                            rowSplitter.setString(Value_cmd);
                            Position = Integer.parseInt(rowSplitter.next());
                            Dcmd.SetVolume(Position);

                        } else if (Command_cmd.equals(Cmd.SET_REWIND)) {
                            Dcmd.SetRewind();
                        } else if (Command_cmd.equals(Cmd.SET_REPEAT)) {
                            Dcmd.SetRepeat();
                        } else if (Command_cmd.equals(Cmd.SET_FAST_FORWARD)) {
                            Dcmd.SetFastForward();
                        } else if (Command_cmd.equals(Cmd.SET_EQ)) {
                            Dcmd.SetEQ();
                        } else if (Command_cmd.equals(Cmd.SET_ROTATE)) {
                            Dcmd.SetRotate();
                        } else if (Command_cmd.equals(Cmd.SET_EQ_PRESET)) {

                            int Mode;
                            rowSplitter.setString(Value_cmd);
                            Mode = Integer.parseInt(rowSplitter.next());
                            Dcmd.SetEqPreset(Mode);

                        } else if (Command_cmd.equals(Cmd.SET_EQ_BAND)) {

                            int band;
                            int position;
                            rowSplitter.setString(Value_cmd);
                            // Fields are read as band and then position, matching
                            // sendCmd.send(command, band, Position, socket); for example "2>-300"
                            // gives SetEqBand(2, -300).
                            band = Integer.parseInt(rowSplitter.next());
                            position = Integer.parseInt(rowSplitter.next());
                            Dcmd.SetEqBand(band,position);

                        } else if (Command_cmd.equals(Cmd.SET_LAST_VOLUME)) {
                            Dcmd.SetLastVolume();
                        } else if (Command_cmd.equals(Cmd.SET_TIME_SLIDER)) {

                            int Time;

                            rowSplitter.setString(Value_cmd);
                            Time = Integer.parseInt(rowSplitter.next());
                            Dcmd.SetTimeSlider(Time);

                        } else if (Command_cmd.equals(Cmd.UPDATE_EQ)) {
                            Dcmd.UpdateEq();
                        }
                    }
                }catch (final Exception er)
                {
                    // run is called on the socket thread, which has no Looper, so the toast is
                    // shown from the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,er.toString(),Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The trace is printed in addition to the toast. run still returns normally,
                    // so the caller does not see the failure.
                    er.printStackTrace();
                }
            }
        }
    }

    /**
     * These callbacks are called synchronously on whatever thread called run, so an implementation
     * that touches views must switch to the main thread itself.
     */
    public static interface DetectedCmd
    {
        public void SendDirItems(Socket socket,String Path_Name);
        public void UpClicked(Socket socket);
        public void SetDirItems(ItemExplorer items);
        public void SetPlay(String Path_Name,int position);
        public void SetServerValue(ItemController item);
        public void SetController(int type);
        public void SetToggle();
        public void Next();
        public void Prev();
        public void SetFitPicture();
        public void SetSeekTo(int position);
        public void SetShuffle();
        public void SetVolume(int position);
        public void SetRewind();
        public void SetRepeat();
        public void SetFastForward();
        public void SetEQ();
        public void SetRotate();
        public void SetEqPreset(int mode);
        public void SetEqBand(int band,int position);
        public void SetLastVolume();
        public void SetTimeSlider(int Time);
        public void UpdateEq();
    }


}
