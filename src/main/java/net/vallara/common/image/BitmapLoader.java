/*
 * Holds the state for loading bitmaps: the application context, the screen size in pixels read
 * once at construction, decode options, a listener, and a list of cancelable tasks that cancel()
 * stops together.
 */
package net.vallara.common.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;

import net.vallara.common.Task.TaskListener;
import net.vallara.common.cancelable.Cancelable;

/**
 * 图片Bitmap加载
 *
 */
public class BitmapLoader {
    private final ArrayList<Cancelable> tasks = new ArrayList<>();
    public static BitmapFactory.Options defaultOptions = null;
    private int screenWidth;
    private int screenHeight;
    /**
     * Takes the reference defaultOptions holds when the instance is created; assigning
     * defaultOptions later doesn't change it.
     */
    private BitmapFactory.Options options = defaultOptions;
    private Context context;
    private boolean cancelled;
    private boolean enabled = true;

    private TaskListener listener;

    public BitmapLoader(Context context) {
        // Keeps the application context rather than the caller's, so the loader doesn't keep an
        // Activity alive.
        this.context = context.getApplicationContext();
        int[] screenSize = getScreenSize();
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
    }


    /**
     * Reads the default display's pixel size once, for the orientation current at construction.
     */
    private int[] getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * The flag is never reset in this class, so isCancelled stays true after this call.
     */
    public void cancel() {
        cancelled = true;
        for (Cancelable task : tasks) {
            task.cancel();
        }
        tasks.clear();
    }

    /**
     * bitmap配置选项 用于局部控制缓存选项
     */
    public void setOptions(BitmapFactory.Options options) {
        this.options = options;
    }

    /**
     * 设置回调接口
     */
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * 是否已取消
     */
    public boolean isCancelled() {
        return cancelled;
    }
}
