/*
 * Parses the server's scenario-list reply into a server name and a list of InfoScenario entries.
 */
package com.velvotra.rgb.scenario;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

public class ItemScenario{
    public ArrayList<InfoScenario> mScenario;
    Activity mActivity;
    String NameServer;
    public ItemScenario(Activity activity) {
        NameServer="";
        mActivity=activity;
        mScenario=new ArrayList<>();
    }
    // Format: count>serverName>name>state>name>state...
    public void ConvertToItem(String Value){
        TextUtils.SimpleStringSplitter rowSplitter = new TextUtils.SimpleStringSplitter('>');
        rowSplitter.setString(Value);
        int size = Integer.parseInt(rowSplitter.next());
        NameServer = rowSplitter.next();
        for (int i=0;i<size;i++) {
            InfoScenario info = new InfoScenario();
            info.Name = rowSplitter.next();
            int st = Integer.parseInt(rowSplitter.next());
            if(st==0){
                info.isPlay=false;
            }
            else{
                info.isPlay=true;
            }
            mScenario.add(info);
        }
    }
}
