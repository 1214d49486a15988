/*
 * Hosts the whole app flow in one activity by wiring anonymous implementations of the device,
 * network, scenario-list, step-editor and socket-client roles to each other. onCreate shows the
 * device screen and starts discovery, and each discovered server is fed into the device list.
 * Connecting opens a ClientSocket whose replies are parsed on the UI thread into ItemScenario or
 * ItemSteps and handed to the scenario or step screen. User actions on those screens are turned
 * into named commands sent by sendCmd over the client's current socket.
 */
package com.velvotra.rgb.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.velvotra.rgb.R;
import com.velvotra.rgb.device.Device;
import com.velvotra.rgb.device.ItemDevices;
import com.velvotra.rgb.device.net.Net;
import com.velvotra.rgb.scenario.ItemScenario;
import com.velvotra.rgb.scenario.Scenario;
import com.velvotra.rgb.settime.ItemTime;
import com.velvotra.rgb.socket.ClientSocket;
import com.velvotra.rgb.socket.sendCmd;
import com.velvotra.rgb.steps.ItemSteps;
import com.velvotra.rgb.steps.Steps;

import java.net.InetAddress;
import java.util.ArrayList;

public class Rgb extends AppCompatActivity  {
    Activity mActivity;
    sendCmd mSendCmd;
    /**
     * Discovery refresh and reset are delegated to net. connect hands the address, server name and
     * passwords to the client together with "get_list_scenario", and the list reply is handled in
     * SetListScenario below.
     */
    Device mDevice = new Device() {
        @Override
        public void RefreshDiscovery() {
            net.RefreshDiscovery();
        }

        @Override
        public void ResetDiscovery() {
            // The device screen is reinitialised before discovery restarts, so newly found servers
            // arrive through MediaServerFound into a fresh list.
            mDevice.Init(Rgb.this.mActivity);
            net.ResetDiscovery();
        }

        @Override
        public void connect(String IP, String name_server, String pass, String NewPass) {
            mClient.Connect(Rgb.this.mActivity,IP,name_server,pass,NewPass,"get_list_scenario");
        }
    };
   /**
    * Each scenario-list action sends one command over the current client socket, with "?" as the
    * argument when the full list is requested. Home goes back to the device screen and restarts
    * discovery, the same as ResetDiscovery.
    */
   Scenario mScenario=new Scenario() {
       @Override
       public void Refresh() {
           mSendCmd.send("get_list_scenario","?",mClient.getSocket());
       }

       @Override
       public void Home() {
           mDevice.Init(Rgb.this.mActivity);
           net.ResetDiscovery();
       }

       @Override
       public void toggle(int position) {
           mSendCmd.send("set_toggle_scenario",position,mClient.getSocket());
       }

       @Override
       public void OpenEditor(int position) {
            mSendCmd.send("get_scenario",position,mClient.getSocket());
       }

       @Override
       public void RenameServer(String IP, String newName) {
           // Only the new name is sent; the IP argument is not used.
           mSendCmd.send("set_rename_server",newName,mClient.getSocket());
       }
   };
    /**
     * Refresh and setScenario address a scenario by item.ID, and the save and tune-up commands
     * also carry the item's serialized form from ConvertToStr. Back asks for the list again, so
     * the reply rebuilds the scenario screen.
     */
    Steps mSteps=new Steps() {
        @Override
        public void Refresh(ItemSteps item) {
            mSendCmd.send("get_scenario",item.ID,mClient.getSocket());
        }

        @Override
        public void Home() {
            mDevice.Init(Rgb.this.mActivity);
            net.ResetDiscovery();
        }

        @Override
        public void Back() {
            mSendCmd.send("get_list_scenario","?",mClient.getSocket());
        }

        @Override
        public void setColor(ArrayList<String> Color) {
            mSendCmd.send("set_color",Color,mClient.getSocket());
        }

        @Override
        public void setScenario(ItemSteps item) {
            mSendCmd.send("set_scenario",item.ID,item.ConvertToStr(),mClient.getSocket());
        }

        @Override
        public void TuneUpScenario(ItemSteps item) {
            mSendCmd.send("tuneup_scenario",item.ID,item.ConvertToStr(),mClient.getSocket());
        }
    };
    Net net=new Net() {
        @Override
        public void ServerReady(final InetAddress adr) {

        }

        @Override
        public void EditPassNet(String name, String IP, String NewPass) {

        }

        @Override
        public void MediaServerFound(ItemDevices mItemDevice) {
            // Each discovered server is passed straight to the device screen's list.
            mDevice.setDeviceItems(mItemDevice);
        }
    };
    ClientSocket mClient=new ClientSocket() {

        @Override
        public void Connection(boolean st) {

        }

        @Override
        public void MisMachPass(String IP, String name_server, String NewPass) {

        }

        @Override
        public void SetListScenario(final String value) {
            // The reply is parsed and the list screen rebuilt on the UI thread, because
            // Scenario.Init touches views. Each reply builds a fresh ItemScenario.
            Rgb.this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ItemScenario item=new ItemScenario(Rgb.this.mActivity);
                    item.ConvertToItem(value);
                    mScenario.Init(Rgb.this.mActivity,item);
                }
            });
        }

        @Override
        public void SetScenario(final String value) {
            Rgb.this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A single scenario's reply is parsed into steps the same way, and Steps.Init
                    // opens the step editor with them.
                    ItemSteps item=new ItemSteps(Rgb.this.mActivity);
                    item.ConvertToItem(value);
                    mSteps.Init(Rgb.this.mActivity,item);
                }
            });
        }

        @Override
        public void UpdateClock(ItemTime item) {
            mSteps.updateClock(item);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rgb);
        // mActivity and mSendCmd are only set here, so every callback above depends on onCreate
        // having run first.
        mActivity=this;
        mSendCmd=new sendCmd();
        mDevice.Init(mActivity);
        net.Init(mActivity);
    }

    @Override
    protected void onDestroy() {
        // The client connection is closed before discovery is torn down and before the activity's
        // own teardown.
        mClient.Destroy();
        net.Destroy(mActivity);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: time result, 101: alarm result
        if(requestCode==mSteps.Request_change_Time)
        {
            // Only RESULT_OK results are used. The time list is sent to the server at once, while
            // the alarm list goes to the step editor and is not sent from here.
            if (resultCode == RESULT_OK) {
               ArrayList<String> time= data.getStringArrayListExtra("TIME");
               mSendCmd.send("set_time",time,mClient.getSocket());
            }
        }
        else if(requestCode==mSteps.Request_change_alarm)
        {
            if (resultCode == RESULT_OK) {
                ArrayList<String> alarm= data.getStringArrayListExtra("ALARM");
                mSteps.setAlarm(alarm);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the screen is fullscreen without an action bar again after
        // returning from another activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
    }
}
