/*
 * Shared base that fixes the setup order for each screen: onCreate calls onInitData, and the
 * overridden setContentView calls onInitView, which calls onInitActionBar. Subclasses must call
 * setContentView after super.onCreate, so the context, serial link and data loader are set before
 * views are bound. It also offers helpers that run work on a new thread, either at once or after a
 * delay.
 */
package pirate.yukasmarthome.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.eltezo.zllctl.Serial;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.ui.CustomActionBar;

public class BaseActivity extends AppCompatActivity
        implements View.OnClickListener{
    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    public final String TAG = this.getClass().getSimpleName();

    private Context context;
    private Serial serial;
    private DataLoader dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitData();
    }

    @Override
    public void setContentView(int layoutResID){
        super.setContentView(layoutResID);
        onInitView();
    } // 重写setContentView，设置布局后自动调用onInitView

    public void onInitData(){
        context = this;
        serial = Serial.getInstance(context);
        dataLoader = DataLoader.getInstance(context);
    }

    public void onInitView(){
        onInitActionBar();
    }

    public void onInitActionBar(){
        CustomActionBar actionBar = getCustomActionBar();
        // Null when the layout has no view with id action_bar. In that case no back handler is
        // set.
        if (actionBar != null){
            actionBar.setBackBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void onRefreshUI(){

    }

    public Context getContext(){
        return context;
    }

    public Serial getSerial(){
        return serial;
    }

    public DataLoader getDataLoader(){
        return dataLoader;
    }

    public CustomActionBar getCustomActionBar(){
        return (CustomActionBar) findViewById(R.id.action_bar);
    }
    // 异步
    public void postAsync(final Runnable r){
        // Starts a new thread for each call and hands no result back, so the runnable must not
        // touch views.
        Thread t = new Thread(){
            public void run(){
                super.run();
                r.run();
            }
        };
        t.start();
    }

    public void postAsyncDelayed(final Runnable r, long delay){
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. After delay ms, the work still runs on a new
        // background thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postAsync(r);
            }
        }, delay);

    }


    @Override
    public void onClick(View v) {

    }


}
