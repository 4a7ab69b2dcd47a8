package core.library.com.widget.map;

import com.amap.api.navi.INaviInfoCallback;

/**
 * INaviInfoCallback with empty bodies, so a screen overrides only what it needs.
 */
public abstract class MyINaviInfoCallback implements INaviInfoCallback
{
    @Override
    public void onInitNaviFailure()
    {
    }
}
