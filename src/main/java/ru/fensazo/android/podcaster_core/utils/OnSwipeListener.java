package ru.fensazo.android.podcaster_core.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Minimum travel in dp on either axis for a fling to count as a swipe.
     */
    public int abs = 80;

    public enum Direction {
        up,
        down,
        left,
        right,
        none;

        /**
         * Returns a direction given an angle.
         * Directions are defined as follows:
         * <p>
         * Up: [45, 135]
         * Right: [0,45] and [315, 360]
         * Down: [225, 315]
         * Left: [135, 225]
         *
         * @param angle an angle from 0 to 360 - e
         * @return the direction of an angle
         */
        public static Direction fromAngle(double angle) {
            // Each boundary falls into the higher range: 45 is up, 135 left, 225 down, 315 right.
            // Angles below 0 or from 360 up give none.
            if (inRange(angle, 45, 135)) {
                return Direction.up;
            } else if (inRange(angle, 0, 45) || inRange(angle, 315, 360)) {
                return Direction.right;
            } else if (inRange(angle, 225, 315)) {
                return Direction.down;
            } else if (inRange(angle, 135, 225)) {
                return Direction.left;
            } else {
                return Direction.none;
            }
        }

        /**
         * @param angle an angle
         * @param init  the initial bound
         * @param end   the final bound
         * @return returns true if the given angle is in the interval [init, end).
         */
        private static boolean inRange(double angle, float init, float end) {
            return (angle >= init) && (angle < end);
        }
    }

    /**
     * Override to react; the return value becomes onFling's result.
     */
    public boolean onSwipe(Direction direction) {
        return false;
    }

    public OnSwipeListener() {
        init();
    }

    public void init() {
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float x, float y) {
        float downX = start.getX();
        float downY = start.getY();
        float upX = end.getX();
        float upY = end.getY();

        // Start minus end; only the magnitude is used for the threshold.
        float deltaX = downX - upX;
        float deltaY = downY - upY;

        Direction direction = Direction.none;

        // Short flings still reach onSwipe, with Direction.none.
        if (Math.abs(deltaX) > Sizes.dpToPxExt(abs) || Math.abs(deltaY) > Sizes.dpToPxExt(abs))
            direction = getDirection(downX, downY, upX, upY);

        return onSwipe(direction);
    }

    public Direction getDirection(float x1, float y1, float x2, float y2) {
        double angle = getAngle(x1, y1, x2, y2);
        return Direction.fromAngle(angle);
    }

    /**
     * Finds the angle between two points in the plane (x1,y1) and (x2, y2)
     * The angle is measured with 0/360 being the X-axis to the right, angles
     * increase counter clockwise.
     */
    public double getAngle(float x1, float y1, float x2, float y2) {

        // Screen y points down, hence y1 - y2. A flat swipe right gives atan2 = 0, +PI = 180°,
        // +180 = 360, mod 360 = 0 (right). A swipe straight up gives 90°, +180 +180 = 450, mod 360
        // = 90 (up).
        double rad = Math.atan2(y1 - y2, x2 - x1) + Math.PI;
        return (rad * 180 / Math.PI + 180) % 360;
    }
}
