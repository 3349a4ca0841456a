/*
 * Turns drags on the view into camera pan/tilt commands. ACTION_DOWN records a start point. Each
 * ACTION_MOVE computes a direction from that point, and if the move is long enough it builds a PTZ
 * URL with UrlBuilder and sends it through the activity. The current point then becomes the new
 * start, so one long drag sends a command for each further step.
 */
package com.torvitor.LiveShow.play;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.torvitor.LiveShow.stream.UrlBuilder;

public class SwipeTouchListener implements View.OnTouchListener {
    private LivePlayActivity activity = null;
    private String host = null;
    private int port = 0;
    private String credentials = null;
    private String profile = "2";
    private int downX ;
    private int downY ;

    /**
     * 构造触摸监听器
     *
     * @param activity    播放界面，用于发送控制指令
     * @param host        摄像机地址
     * @param port        摄像机端口
     * @param credentials 登录凭据（用户名:密码）
     * @param profile     流配置编号
     */
    protected SwipeTouchListener(LivePlayActivity activity, String host, int port, String credentials, String profile) {
        this.activity = activity;
        this.host = host;
        this.port = port;
        this.credentials = credentials;
        this.profile = profile;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {  // 处理触摸事件！
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  // 按下！
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {  // 滑动事件！
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                String dir = swipeDirection(downX, downY, upX, upY);
                // swipeDirection returns the empty literal for moves under 20 pixels, so small
                // jitter sends nothing and keeps the old start point.
                if (dir != "") {  // 如果有具体方向才响应拖曳图像操作！
                    String url = UrlBuilder.buildPtzGotoUrl(host, port, dir, profile);
                    activity.sendCommandAsync(url, credentials, 10000);  // 发送PTZ指令
                    downX = (int) event.getX();  // 继续追踪按下状态！
                    downY = (int) event.getY();
                }
                break;
            }
        }
        // Returning true consumes every touch event, so the view keeps receiving the MOVE events
        // that follow DOWN.
        return true;
    }

    private String swipeDirection(int startX, int startY, int endX, int endY) {  // 判断滑动方向！
        String ret = "";
        float x = endX - startX;
        // Y is negated because screen y grows downward. From (100,100), a move to (130,100) gives
        // x 30, y 0, 0 degrees and "left"; a move to (100,70) gives y 30, 90 degrees and "down".
        // Each name is the opposite of the finger's motion.
        float y = -(endY - startY);
        int dist = swipeDistance(startX, startY, endX, endY);
        if (dist < 20)
            return ret;
        double degree = Math.toDegrees(Math.atan2(y, x));
        if (degree >= 0 && degree < 22.5)
            ret = "left";
        else if (degree >= 22.5 && degree < 67.5)
            ret = "left_down";
        else if (degree >= 67.5 && degree < 112.5)
            ret = "down";
        else if (degree >= 112.5 && degree < 157.5)
            ret = "right_down";
        else if (degree >= 157.5 && degree <= 180)
            ret = "right";
        // atan2 gives -180 to 180 degrees; this second chain covers the negative half, and both
        // chains map exactly 0 to "left".
        if (degree <= -0 && degree > -22.5)
            ret = "left";
        else if (degree <= -22.5 && degree > -67.5)
            ret = "left_up";
        else if (degree <= -67.5 && degree > -112.5)
            ret = "up";
        else if (degree <= -112.5 && degree > -157.5)
            ret = "right_up";
        else if (degree <= -157.5 && degree >= -180)
            ret = "right";
        return ret;
    }

    private int swipeDistance(int x, int y, int x1, int y1) {  // 计算滑动距离！
        // The straight-line distance truncated to int, e.g. a move of (30, 40) gives 50.
        return (int) FloatMath.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
    }


}
