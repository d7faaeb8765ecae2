/*
 * Base for the app's fragments: onCreate runs onInitData, which fetches the DataLoader and Serial
 * before any view exists, and subclasses build their view through setContentView, which inflates
 * the layout and then calls onInitView. Overrides of onInitData must call super first, or
 * getDataLoader and getSerial return null.
 */
package pirate.yukasmarthome.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltezo.zllctl.Serial;

import pirate.yukasmarthome.business.DataLoader;

public abstract class BaseFragment extends Fragment
{
    public final String TAG = getClass().getSimpleName();

    private View contentView;
    private DataLoader dataLoader;
    private Serial serial;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        onInitData();
    }

    public View setContentView(@LayoutRes int resId, LayoutInflater inflater, @Nullable ViewGroup container)
    {
        contentView = inflater.inflate(resId, container, false);
        onInitView();
        return contentView;
    }

    /**
     * Searches only the inflated content view, so it must not be called before setContentView.
     */
    public View findViewById(@IdRes int resId)
    {
        return contentView.findViewById(resId);
    }

    public void onInitView()
    {

    }

    public void onInitData()
    {
        dataLoader = DataLoader.getInstance(getContext());
        serial = Serial.getInstance(getContext());
    }

    public void onRefreshUI()
    {

    }

    public DataLoader getDataLoader()
    {
        return dataLoader;
    }

    public Serial getSerial()
    {
        return serial;
    }
}
