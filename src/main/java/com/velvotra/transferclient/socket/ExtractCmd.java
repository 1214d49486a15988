/*
 * Parses incoming command text into transfer and directory items and passes them to the
 * DetectedCmd callbacks. The text is split on '*' into entries, and each entry is split on '='
 * into a command name and a value. Command names pick which item type decodes the value and which
 * callback receives it.
 */
package com.velvotra.transferclient.socket;

import android.content.Context;
import android.text.TextUtils;

import com.velvotra.transferclient.filemanager.ItemExplorer;
import com.velvotra.transferclient.transfer.ItemTransfer;

import java.net.Socket;
import java.util.ArrayList;

public class ExtractCmd {

    private TextUtils.SimpleStringSplitter valueSplitter = new TextUtils.SimpleStringSplitter('=');

    private TextUtils.SimpleStringSplitter cmdSplitter = new TextUtils.SimpleStringSplitter('*');

    private TextUtils.SimpleStringSplitter rowSplitter = new TextUtils.SimpleStringSplitter('>');

    private ArrayList<String> mCommand;

    Context mContext;

    DetectedCmd Dcmd;

    public ExtractCmd(Context context, DetectedCmd cmd)
    {
        mContext = context;
        Dcmd = cmd;
    }

    /**
     * Implemented by the owner of this parser. In ClientSocket these calls run on its connection
     * thread.
     */
    public interface DetectedCmd {

        void setStep1Transfer(ItemTransfer item);
        void setItemForTransfer(ItemTransfer item);
        void SetDirItems(ItemExplorer item);

    }

    /**
     * Example: "*SET_ITEM_FOR_TRANSFER=a>b\r\n" trims to "*SET_ITEM_FOR_TRANSFER=a>b". This splits
     * into "" and "SET_ITEM_FOR_TRANSFER=a>b", and only the second yields a command and value.
     */
    public void run(String str, Socket Client){

        String cmd = str.trim();
        cmdSplitter.setString(cmd);

        mCommand = new ArrayList<>();

        int i;

        if(cmdSplitter.hasNext())
        {
            try {

                // The loop has no break. It ends only when next() throws once the input is used
                // up, so all handling lives in the catch block.
                while (true) {
                    mCommand.add(cmdSplitter.next());
                    mCommand.add(cmdSplitter.next());
                }

            } catch (Exception e) {

                try {

                    for (i = 0; i < mCommand.size(); i++) {

                        String strCommand = mCommand.get(i);
                        strCommand = strCommand.trim();

                        valueSplitter.setString(strCommand);

                        String command, Value;

                        try {
                            // An entry without an '=' part fails on the second next() and is
                            // skipped. Only the text up to a second '=' becomes the value.
                            command = valueSplitter.next();
                            Value = valueSplitter.next();
                            Value = Value.trim();
                        } catch (Exception err) {
                            continue;
                        }

                        if(command.equals("SET_CONTENT_DIR"))
                        {
                            ItemExplorer item = new ItemExplorer();
                            item.ConvetToItem(Value);
                            Dcmd.SetDirItems(item);
                        }
                        else if(command.equals("SET_CONTENT_DIR"))
                        {
                            ItemTransfer item = new ItemTransfer();
                            item.ConvertToItem(Value);
                            Dcmd.setStep1Transfer(item);
                        }
                        else if(command.equals("SET_ITEM_FOR_TRANSFER"))
                        {
                            ItemTransfer item = new ItemTransfer();
                            item.ConvertToItem(Value);
                            Dcmd.setItemForTransfer(item);
                        }

                    }

                } catch (Exception err)
                {
                    err.printStackTrace();
                }

            }
        }

    }

}
