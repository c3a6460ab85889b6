package com.ellelin.mobile.android;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Android touch event processor class.
 */
public class AndroidMotionEvent {
    //Event types.
    public static final int BUTTON_BACK = 6;
    /**
     * These ids are passed as-is to NativeApp.setupMotion, so the values must stay matched with
     * native code.
     */
    public static final int POINTER_DOWN = 0;
    public static final int NEXT_POINTER_DOWN = 1;
    public static final int POINTER_MOVE = 2;
    public static final int NEXT_POINTER_UP = 3;
    public static final int CANCEL = 4;
    public static final int POINTER_UP = 5;

    /**
     * nanoTime is monotonic, not wall-clock time. For example, 2,500,000,000 ns becomes 2500 ms.
     */
    private static final long NANOS_IN_MILLI = 1000000L;

    public final int typeId;
    public final int x;
    public final int y;
    public final int id;
    public final long time;
    public final List<Pointer> pointers = new ArrayList<Pointer>();

    /**
     * Create motion event by specified coordinates and event type.
     *
     * @param type Event type.
     * @param x x coordinate of touch.
     * @param y y coordinate of touch.
     * @param i index of touch pointer.
     */
    public AndroidMotionEvent(int type, int x, int y, int i) {
        typeId = type;
        this.x = x;
        this.y = y;
        id = i;
        // This stamps the time of creation, not the MotionEvent's own event time.
        time = System.nanoTime() / NANOS_IN_MILLI;
    }

    /**
     * Convert Android touch type to our own.
     * @param input Event from Android systen.
     * @return Event type index in out own enumeration.
     */
    private static int convertType(MotionEvent input) {
        int result;
        switch (MotionEventCompat.getActionMasked(input)) {
            case MotionEvent.ACTION_MOVE:
                result = POINTER_MOVE;
                break;
            case MotionEvent.ACTION_DOWN:
                result = POINTER_DOWN;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                result = NEXT_POINTER_DOWN;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                result = NEXT_POINTER_UP;
                break;
            case MotionEvent.ACTION_UP:
                result = POINTER_UP;
                break;
            // ACTION_CANCEL, ACTION_OUTSIDE and any other action all map to CANCEL.
            default:
                result = CANCEL;
                break;
        }
        return result;
    }

    /**
     * Creates default event object.
     *
     * @param type Event type.
     * @return event object.
     */
    public static AndroidMotionEvent create(int type) {
        // Has zero coordinates, index 0 and an empty pointer list.
        return new AndroidMotionEvent(type, 0, 0, 0);
    }

    /**
     * Create event object based on Android motion event model.
     *
     * @param motionEvent Android type of event.
     * @return converted event.
     */
    public static AndroidMotionEvent create(MotionEvent motionEvent) {
        // The action index selects the pointer that went down or up. The event's id holds this
        // index, while the pointer list carries real pointer ids. Coordinates are truncated to
        // int.
        int i = MotionEventCompat.getActionIndex(motionEvent);
        AndroidMotionEvent result = new AndroidMotionEvent(
                convertType(motionEvent),
                (int) MotionEventCompat.getX(motionEvent, i),
                (int) MotionEventCompat.getY(motionEvent, i), i);
        final int count = motionEvent.getPointerCount();
        for (i = 0; i < count; ++i) {
            result.addPointer((int) motionEvent.getX(i), (int) motionEvent.getY(i),
                    motionEvent.getPointerId(i));
        }
        return result;
    }

    /**
     * Add pointer to list.
     *
     * @param x x coordinate of touch.
     * @param y y coordinate of touch.
     * @param id index of touch pointer.
     */
    public void addPointer(int x, int y, int id) {
        pointers.add(new Pointer(x, y, id));
    }

    /**
     * Class that incapsulate touch pointer objects information.
     */
    public static class Pointer {
        public final int x;
        public final int y;
        public final int id;

        public Pointer(int x, int y, int id) {
            this.x = x;
            this.y = y;
            this.id = id;
        }
    }
}
