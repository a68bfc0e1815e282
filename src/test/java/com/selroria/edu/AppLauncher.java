package com.selroria.edu;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in Robolectric, its host, as the launcher does: the application from the
 * manifest, the launcher activity, the splash (permissions granted) into MainActivity. Writes a PNG
 * of each screen it reaches and of each of the four tabs, and prints their paths. Optional
 * -Dtaps=id,id=text,id#n,... then taps views (or types into them, or taps item n of a list) by id
 * name from the Mine tab's screen onwards, with a PNG after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    private int shot = 0;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Robolectric's MediaPlayer plays only what it is told of: here every stream, for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppDriver driver = new AppDriver();
        save(driver.launch(true));
        driver.idle(2500);
        Activity main = driver.follow();
        save(main);
        String[] tabs = {"online_button", "onsite_button", "city_button", "mine_button"};
        for (String tab : tabs) {
            driver.tap(tab);
            settle(driver);
            save(main);
        }
        String taps = System.getProperty("taps", "");
        for (String step : taps.isEmpty() ? new String[0] : taps.split(",")) {
            String[] parts = step.split("=", 2);
            if (parts.length == 2) {
                driver.type(parts[0], parts[1]);
            } else if (step.contains("#")) {
                driver.tapItem(step.substring(0, step.indexOf('#')), Integer.parseInt(step.substring(step.indexOf('#') + 1)));
            } else {
                driver.tap(parts[0]);
            }
            settle(driver);
            driver.follow();
            save(driver.current());
        }
    }

    /** Two seconds for the server's answers and the pictures to come. */
    private static void settle(AppDriver driver) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            driver.idle(50);
            Thread.sleep(50);
        }
    }

    private void save(Activity activity) throws Exception {
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        System.out.println(AppDriver.screenshot(activity, file).getAbsolutePath());
    }
}
