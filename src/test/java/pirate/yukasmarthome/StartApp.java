package pirate.yukasmarthome;

import android.app.Activity;

import com.eltezo.zllctl.gateway.Gateway;

import org.junit.Test;

import pirate.yukasmarthome.activities.LoginActivity;
import pirate.yukasmarthome.activities.MainActivity;

/**
 * The README's start: launches the launcher activity (LoginActivity) in Robolectric with the
 * stand-ins on the world file as shipped, prints what the screen shows, logs in with the world
 * file's account and prints the Devices tab. Run with: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        System.setProperty("gateway.world", "stubs/gateway-world.txt");
        Gateway.get().reset();
        Activity login = start(LoginActivity.class);
        System.out.println("Login screen: " + texts(login.getWindow().getDecorView()));
        MainActivity main = login();
        idle();
        System.out.println("Main screen: " + texts(main.getWindow().getDecorView()));
    }
}
