/*
 * Runs one queued transfer on its own thread and mirrors its progress in a system notification.
 * run walks the item's final list and passes each entry to a CopyManager (copy or cut) or a
 * deleteManager (delete). Each of these gets a ListenerTransferManager whose Update writes
 * progress into the shared builder and returns the Cancel flag. Builder changes reach the screen
 * only through UpdateNotification, which posts Notify to a Handler. setId must come before Create,
 * because the notification actions embed the ID. setItemTransfer must come before start, because
 * run reads it.
 */
package com.velvotra.transferclient.transfer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.transfer.transfer_manager.CopyManager;
import com.velvotra.transferclient.transfer.transfer_manager.deleteManager;
import com.velvotra.transferclient.utility.Compares;

import java.io.File;
import java.util.ArrayList;

public class NotificationProgress extends Thread
{
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_RESUME = "action_resume";
    Context mContext;
    ListenerEventNotifiction mListenerEventNotifiction;
    ItemTransfer mItemTransfer;
    /**
     * Points at this object so the anonymous listeners below, where this means the listener, can
     * pass the transfer to ListenerEventNotifiction.Cancel.
     */
    NotificationProgress mNotify;
    int ID = 0;
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;
    /**
     * Set by a stop event or by any transfer error. run reads it after each item, and every Update
     * returns it so the running manager can stop mid-item.
     */
    boolean Cancel = false;
    /**
     * Created with the object, so Notify runs on the looper of the thread that constructed it, not
     * on this transfer thread.
     */
    Handler mHandler = new Handler();
    Runnable Notify = new Runnable()
    {

        @Override
        public void run()
        {
            // When one post fires it drops the later queued posts, so a burst of delayed posts
            // yields one refresh instead of one per post.
            mHandler.removeCallbacks(Notify);
            notificationManager.notify(ID, builder.build());
        }
    };

    public void Create(Context context, ListenerEventNotifiction listener)
    {
        mContext = context;
        mListenerEventNotifiction = listener;
        buildNotification(generateAction(R.drawable.ic_stop, "STOP", ACTION_STOP));
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotify = this;
    }

    /**
     * false schedules a refresh one second later and true refreshes on the Handler's next turn;
     * both show whatever the builder holds when Notify runs.
     */
    public void UpdateNotification(boolean Delay)
    {
        if (Delay == false)
        {
            mHandler.postDelayed(Notify, 1000);
        }
        else
        {
            mHandler.post(Notify);
        }
    }

    public void onEvent(String action)
    {
        if (action.equalsIgnoreCase(ACTION_STOP))
        {
            Cancel = true;
        }
    }

    /**
     * The action is the given action, then '>', then the ID, e.g. action_stop>5, which
     * ServiceTransfer.onStartCommand splits again to find this transfer.
     */
    private NotificationCompat.Action generateAction(int icon, String title, String intentAction)
    {
        Intent intent = new Intent(mContext, ServiceTransfer.class);
        intent.setAction(intentAction + ">" + ID);
        PendingIntent pendingIntent = PendingIntent.getService(mContext, 1, intent, ID);
        return new NotificationCompat.Action(icon, title, pendingIntent);
    }

    private void buildNotification(NotificationCompat.Action action)
    {
        Intent intent = new Intent(mContext, ServiceTransfer.class);
        // Swiping the notification away sends the same stop action as the STOP button.
        intent.setAction(ACTION_STOP + ">" + ID);
        PendingIntent deleteIntent = PendingIntent.getService(mContext, 1, intent, ID);

        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Transfer media file")
                .setContentText("Media Artist")
                .setProgress(100, 0, false)
                .setDeleteIntent(deleteIntent);

        builder.addAction(action);
    }

    public void setId(int ID)
    {
        this.ID = ID;
    }

    /**
     * For item i of n the title becomes, e.g., (2 From 5) song.mp3, and the icon follows
     * mItemTransfer.Action; any other Action skips the item. Cancel is checked only between items,
     * so a running item stops only through its Update return value.
     */
    @Override
    public void run()
    {
        super.run();
        ArrayList<ItemTransferManager> ListFinal = mItemTransfer.getListFinal();
        int total = ListFinal.size();
        for (int i = 0; i < total; i++)
        {
            String PathName = ListFinal.get(i).Src;

            builder.setContentTitle("(" + (i + 1) + " From " + total + ")  " + new File(PathName).getName());
            UpdateNotification(false);
            switch (mItemTransfer.Action)
            {
                case Compares.CUT:
                    builder.setSmallIcon(R.drawable.cut);
                    Move(ListFinal.get(i));
                    break;

                case Compares.COPY:
                    builder.setSmallIcon(R.drawable.copy);
                    Copy(ListFinal.get(i));
                    break;

                case Compares.DELETE:
                    builder.setSmallIcon(R.drawable.delete);
                    Delete(ListFinal.get(i));
                    break;
            }

            if (Cancel)
            {
                break;
            }
        }
        // Telling the listener lets ServiceTransfer drop this entry and start the next queued
        // transfer. After a transfer error this is the second Cancel call, and there the failed
        // remove keeps a second start from happening.
        if (Cancel)
        {
            notificationManager.cancel(ID);
            mListenerEventNotifiction.Cancel(this);
            builder.setSubText(mItemTransfer.IP + " Cancel").setContentText("");
            UpdateNotification(true);
        }
        else
        {
            // Complete removes this entry from the service queue and starts the next one before
            // the final full bar is posted.
            mListenerEventNotifiction.Complete(this);
            builder.setProgress(100, 100, false).setSubText(mItemTransfer.IP + " Complete").setContentText("");
            UpdateNotification(true);
        }
    }

    public void Copy(ItemTransferManager item)
    {
        CopyManager copy = new CopyManager();
        copy.setListener(new ListenerTransferManager()
        {
            @Override
            public void Complete(String PathName)
            {
                builder.setProgress(100, 100, false);
                UpdateNotification(false);
                mListenerEventNotifiction.ReScan(PathName);
            }

            @Override
            public boolean Update(int Total, int Progress)
            {
                builder.setProgress(Total, Progress, false).setContentText(mItemTransfer.IP + "  Copy File   " + (Progress) + "%");
                UpdateNotification(false);
                return Cancel;
            }

            @Override
            public void Error()
            {
                builder.setContentText(mItemTransfer.IP + "Error");
                UpdateNotification(false);
                // Set before the listener call so that run ends the item loop once this item
                // returns.
                Cancel = true;
                mListenerEventNotifiction.Cancel(mNotify);
            }
        });
        copy.start(item);
    }

    /**
     * Same as Copy, but a completed copy is followed by Delete on the same item; a failed or
     * cancelled copy never reaches that delete.
     */
    public void Move(ItemTransferManager item)
    {
        CopyManager copy = new CopyManager();
        copy.setListener(new ListenerTransferManager()
        {
            @Override
            public void Complete(String PathName)
            {
                builder.setProgress(100, 100, false);
                UpdateNotification(false);
                mListenerEventNotifiction.ReScan(PathName);
                Delete(item);
            }

            @Override
            public boolean Update(int Total, int Progress)
            {
                builder.setProgress(Total, Progress, false).setContentText(mItemTransfer.IP + "  Move File   " + (Progress) + "%");
                UpdateNotification(false);
                return Cancel;
            }

            @Override
            public void Error()
            {
                builder.setContentText(mItemTransfer.IP + "Error");
                UpdateNotification(false);
                Cancel = true;
                mListenerEventNotifiction.Cancel(mNotify);
            }
        });
        copy.start(item);
    }

    public void Delete(ItemTransferManager item)
    {
        deleteManager delete = new deleteManager();
        delete.setListener(new ListenerTransferManager()
        {
            @Override
            public void Complete(String PathName)
            {
                builder.setProgress(100, 100, false);
                UpdateNotification(false);
                mListenerEventNotifiction.ReScan(PathName);
            }

            @Override
            public boolean Update(int Total, int Progress)
            {
                builder.setProgress(Total, Progress, false).setContentText(mItemTransfer.IP + "  delete File   " + (Progress) + "%");
                UpdateNotification(false);
                return Cancel;
            }

            @Override
            public void Error()
            {
                builder.setContentText(mItemTransfer.IP + "Error");
                UpdateNotification(false);
                Cancel = true;
                mListenerEventNotifiction.Cancel(mNotify);
            }
        });
        delete.start(item);
    }

    public void setItemTransfer(ItemTransfer itemTransfer)
    {
        this.mItemTransfer = itemTransfer;
    }

    /**
     * ServiceTransfer implements this: Cancel and Complete advance its queue, and ReScan forwards
     * written paths.
     */
    public interface ListenerEventNotifiction
    {
        public void Cancel(NotificationProgress notify);

        public void Pause();

        public void Resume();

        public void Complete(NotificationProgress notify);

        public void ReScan(String PathName);
    }

    /**
     * Update takes a total and a progress value, which Copy and ReceiveFile send as 100 and a
     * percent, and returns true to ask the manager to stop.
     */
    public interface ListenerTransferManager
    {
        public void Complete(String PathName);

        public boolean Update(int Total, int Progress);

        public void Error();
    }
}
