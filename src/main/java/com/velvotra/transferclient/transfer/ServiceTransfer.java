/*
 * Android service that queues transfers and routes notification actions to them. Clients bind and
 * call AddItemTransfer through LocalBinder, and each transfer becomes a NotificationProgress in
 * mNotificationProgress. Index 0 is the running transfer and the rest wait. When a transfer
 * reports Cancel or Complete it is removed and the new head is started. Stop actions arrive in
 * onStartCommand as action>ID strings and go to the matching queued transfer.
 */
package com.velvotra.transferclient.transfer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvotra.transferclient.main.TransferClient;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceTransfer extends Service
{
    /**
     * Shared by binder callers and transfer threads; changes go through blocks synchronized on the
     * list itself.
     */
    ArrayList<NotificationProgress> mNotificationProgress;
    TransferClient.RecceiveFromService mRecceiveFromService;
    private final IBinder binder = new LocalBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        TextUtils.SimpleStringSplitter rowSplitter = new TextUtils.SimpleStringSplitter('>');
        // The action has the form NotificationProgress builds, e.g. action_stop>3: the first token
        // is the event and the second is the transfer ID.
        rowSplitter.setString(intent.getAction());
        String Action = rowSplitter.next();
        int id = Integer.parseInt(rowSplitter.next());
        // The ID becomes a list index here; -1 means the transfer has already left the queue, and
        // the event is dropped.
        id = SearchID(id);
        if (id != -1)
        {
            mNotificationProgress.get(id).onEvent(Action);
        }
        return START_NOT_STICKY;
    }

    public int SearchID(int ID)
    {
        for (int i = 0; i < mNotificationProgress.size(); i++)
        {
            if (ID == mNotificationProgress.get(i).ID)
            {
                return i;
            }
        }
        return -1;
    }

    public class LocalBinder extends Binder implements TransferClient.SendToService
    {
        public ServiceTransfer getService()
        {
            return ServiceTransfer.this;
        }

        @Override
        public void setListener(TransferClient.RecceiveFromService RecceiveFromService)
        {
            ServiceTransfer.this.mRecceiveFromService = RecceiveFromService;
        }

        @Override
        public void AddItemTransfer(ItemTransfer itemTransfer)
        {
            NotificationProgress notify = new NotificationProgress();
            // The ID must be set before Create, which builds the STOP and delete intents from it.
            notify.setId(NotificationID.getID());
            notify.Create(getApplicationContext(), new NotificationProgress.ListenerEventNotifiction()
            {
                @Override
                public void Cancel(NotificationProgress N)
                {
                    // remove succeeds only once per transfer, so when an error callback and the
                    // thread's own ending both report Cancel, only the first one starts the next
                    // transfer.
                    synchronized (mNotificationProgress)
                    {
                        if (mNotificationProgress.remove(N) && mNotificationProgress.size() != 0)
                        {
                            mNotificationProgress.get(0).start();
                        }
                    }
                }

                @Override
                public void Pause()
                {

                }

                @Override
                public void Resume()
                {

                }

                @Override
                public void Complete(NotificationProgress Notify)
                {
                    synchronized (mNotificationProgress)
                    {
                        mNotificationProgress.remove(Notify);
                        if (mNotificationProgress.size() != 0)
                        {
                            mNotificationProgress.get(0).start();
                        }
                    }
                }

                @Override
                public void ReScan(String PathName)
                {
                    // Expects a client to have called setListener first; until then
                    // mRecceiveFromService is null.
                    mRecceiveFromService.ReScan(PathName);
                }
            });
            notify.UpdateNotification(true);
            notify.setItemTransfer(itemTransfer);
            // The transfer is queued before its thread can start, under the queue's lock. Only a
            // transfer that is alone in the queue starts here; the rest are started by the Cancel
            // or Complete callbacks.
            synchronized (mNotificationProgress)
            {
                mNotificationProgress.add(notify);
                if (mNotificationProgress.size() == 1)
                {
                    notify.start();
                }
            }
            Toast.makeText(getApplicationContext(), "Starting... ", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public static class NotificationID
    {
        /**
         * Process-wide counter: incrementAndGet makes the first ID 1 and keeps IDs distinct across
         * threads.
         */
        private final static AtomicInteger idCounter = new AtomicInteger();

        public static int getID()
        {
            return idCounter.incrementAndGet();
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Created here so onStartCommand and the binder find the queue ready.
        mNotificationProgress = new ArrayList<NotificationProgress>();
    }

}
