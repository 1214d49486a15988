/*
 * The start: runs the program on Robolectric, its host here. It starts the stand-ins from stubs/
 * (PC server, RGB device, controller, media store), does what the Android system would (the sticky
 * connectivity broadcast, the binding of the app's own service), builds the launcher activity `app`
 * through onResume, prints the dashboard's button names and saves a screenshot of its window as
 * target/dashboard.png. Run it with
 *     mvn -q test -Dtest=StartDashboard -Dsurefire.failIfNoSpecifiedTests=false
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvotra.transferclient.transfer.ServiceTransfer;

import dashboard.velvotra.dashboard3.R;
import dashboard.velvotra.dashboard3.app;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.Controller;
import stubs.MediaStoreProvider;
import stubs.PcServer;
import stubs.RgbDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDashboard {
    @Test
    public void start() throws Exception {
        File media = new File("target/start/pc");
        media.mkdirs();
        Files.write(new File(media, "song.mp3").toPath(), new byte[1024]);
        PcServer pc = new PcServer("My PC", "", media);
        RgbDevice light = new RgbDevice("Light");
        try (Controller plc = new Controller(2, 1, 3)) {
            pc.start();
            light.start();
            Application host = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            ServiceTransfer service = Robolectric.setupService(ServiceTransfer.class);
            shadowOf(host).setComponentNameAndServiceForBindService(
                    new ComponentName(host, ServiceTransfer.class), service.onBind(null));
            host.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            app dashboard = Robolectric.buildActivity(app.class).setup().get();

            GridView grid = (GridView) dashboard.findViewById(R.id.dashboard_grid);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View button = grid.getAdapter().getView(i, null, grid);
                System.out.println("button " + (i + 1) + ": "
                        + ((TextView) button.findViewById(R.id.dashboard_btn_text)).getText());
            }
            View window = dashboard.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(shot));
            File png = new File("target/dashboard.png");
            try (OutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getPath());
        } finally {
            light.close();
            pc.close();
        }
    }
}
