/*
 * Starts BackwardClock in MicroEmulator's headless device, waits until its canvas is painted, then
 * checks the drawn face pixel by pixel and finally fires Quit. The setup stores the MIDlet and
 * canvas in static fields that both tests share. Each pixel check reads a copy of the display
 * image taken on the paint thread, and compares it with positions worked out from the current
 * time, counting steps counterclockwise from the top.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Runs BackwardClock once in MicroEmulator's headless device, the phone window's device without the
 * window: one emulator a JVM, as the start command runs it. Quit ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackwardClockTest {
        /**
         * Bounds every wait: startup polling, launcher polling and each snapshot give up after ten
         * seconds.
         */
        private static final long TIMEOUT_MILLIS = 10000;

        private static MIDlet midlet;
        private static Canvas canvas;

        @BeforeClass
        public static void startMIDlet() throws InterruptedException {
                // Headless.main returns before anything is shown, so the loop polls every 20 ms
                // until four things hold: BackwardClock is current, its displayable is a Canvas,
                // the display has an image to copy, and Quit sits on a soft key, which the quit
                // test needs.
                Headless.main(new String[] {"BackwardClock"});
                long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
                while (System.currentTimeMillis() < deadline) {
                        midlet = MIDletBridge.getCurrentMIDlet();
                        if (midlet != null && midlet.getClass().getName().equals("BackwardClock")
                                        && Display.getDisplay(midlet).getCurrent() instanceof Canvas
                                        && DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage() != null
                                        && quitOnSoftKey() != null) {
                                canvas = (Canvas) Display.getDisplay(midlet).getCurrent();
                                return;
                        }
                        Thread.sleep(20);
                }
                throw new AssertionError("MicroEmulator did not show BackwardClock's canvas with Quit on a soft key");
        }

        @Test
        public void clockShowsCounterclockwiseFaceForTheCurrentTime() throws InterruptedException {
                assertEquals("BackwardClock$MIDP_Canvas", canvas.getClass().getName());
                int centerX = canvas.getWidth() / 2;
                int centerY = canvas.getHeight() / 2;
                int half = Math.min(centerX, centerY);
                Calendar before;
                Calendar after;
                int[] screen;
                // Retakes the snapshot until the minute read before and after copying is the same,
                // so the hands on screen belong to the minute used below even near a minute
                // boundary.
                do {
                        before = Calendar.getInstance();
                        screen = snapshot();
                        after = Calendar.getInstance();
                } while (before.get(Calendar.MINUTE) != after.get(Calendar.MINUTE));

                assertEquals("white background", 0xffffff, pixel(screen, 0, 0));
                // The dial dots sit five pixels inside the half-size. For a 240x320 canvas,
                // centerX 120, centerY 160 and half 120 give radius 115, so the top dot is at
                // (120, 45).
                int dialR = half - 5;
                assertDot(screen, "minute 0 at the top", centerX, centerY - dialR);
                // Minute 15 is on the left, not the right, because the face runs counterclockwise.
                assertDot(screen, "minute 15 on the left", centerX - dialR, centerY);
                assertDot(screen, "minute 30 at the bottom", centerX, centerY + dialR);
                assertDot(screen, "minute 45 on the right", centerX + dialR, centerY);

                int min = before.get(Calendar.MINUTE);
                // Calendar.HOUR runs 0..11. Each hour is five steps, and the hand moves one more
                // step every 12 minutes, so 3:36 gives 15 + 3 = 18.
                int hourStep = before.get(Calendar.HOUR) * 5 + min / 12;
                // The hands are 75% and 60% of half, which is 90 and 72 pixels when half is 120.
                assertTip(screen, "minute hand at " + min, centerX, centerY, half * 75 / 100, min);
                assertTip(screen, "hour hand at step " + hourStep, centerX, centerY, half * 60 / 100, hourStep);
        }

        @Test
        public void quitLeavesTheClockForTheLauncher() throws InterruptedException {
                // The host fires a soft key's command this way.
                MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(quitOnSoftKey(), canvas);
                // Quitting hands control back to MicroEmulator's launcher, so this polls until the
                // launcher is the current MIDlet.
                long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
                while (!(MIDletBridge.getCurrentMIDlet() instanceof Launcher) && System.currentTimeMillis() < deadline) {
                        Thread.sleep(20);
                }
                assertTrue("MicroEmulator shows its launcher", MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        }

        /**
         * Returns the command on the first soft button labelled Quit, or null while none is bound,
         * which startMIDlet treats as not ready yet.
         */
        private static Command quitOnSoftKey() {
                for (Enumeration e = DeviceFactory.getDevice().getSoftButtons().elements(); e.hasMoreElements();) {
                        Command command = ((SoftButton) e.nextElement()).getCommand();
                        if (command != null && command.getLabel().equals("Quit")) {
                                return command;
                        }
                }
                return null;
        }

        /**
         * Copies the canvas from the screen on the thread that paints, so between two whole frames.
         * getData() would hand back the first copy again, so this reads the image itself each time.
         */
        private int[] snapshot() throws InterruptedException {
                // A one-element array lets the Runnable pass the pixels back, and it doubles as
                // the monitor for the handoff.
                final int[][] screen = new int[1][];
                Display.getDisplay(midlet).callSerially(new Runnable() {
                        public void run() {
                                J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
                                Rectangle area = display.getDisplayPaintable();
                                int width = canvas.getWidth();
                                int[] pixels = new int[width * canvas.getHeight()];
                                // The canvas starts at the paintable area's origin inside the
                                // display image, so a canvas-sized block is copied from there.
                                display.getDisplayImage().getRGB(pixels, 0, width, area.x, area.y, width, canvas.getHeight());
                                synchronized (screen) {
                                        screen[0] = pixels;
                                        screen.notifyAll();
                                }
                        }
                });
                synchronized (screen) {
                        // Checking for null first covers the Runnable finishing before this thread
                        // takes the lock. The wait has a bound, so a copy that never comes fails
                        // the assertion instead of hanging.
                        if (screen[0] == null) {
                                screen.wait(TIMEOUT_MILLIS);
                        }
                }
                assertNotNull("the screen was copied", screen[0]);
                return screen[0];
        }

        /** The RGB colour at canvas point (x, y). */
        private int pixel(int[] screen, int x, int y) {
                // Masks off alpha so comparisons against 0xffffff and 0 look only at the colour.
                return screen[y * canvas.getWidth() + x] & 0xffffff;
        }

        /** A filled dot, not a single pixel: the 3x3 block around (x, y) is all black. */
        private void assertDot(int[] screen, String what, int x, int y) {
                for (int dx = -1; dx <= 1; dx++) {
                        for (int dy = -1; dy <= 1; dy++) {
                                assertEquals(what, 0, pixel(screen, x + dx, y + dy));
                        }
                }
        }

        /** A hand of the given length ends at step 0..59 counted counterclockwise from the top, give or take a pixel. */
        private void assertTip(int[] screen, String what, int centerX, int centerY, int length, int step) {
                double angle = Math.PI * 2 * step / 60;
                // Subtracting the sine moves x left as the step grows. Step 15 gives angle π/2, so
                // x = centerX − length and y = centerY. Step 30 puts the tip at centerY + length.
                int x = centerX - (int) Math.round(length * Math.sin(angle));
                int y = centerY - (int) Math.round(length * Math.cos(angle));
                for (int dx = -1; dx <= 1; dx++) {
                        for (int dy = -1; dy <= 1; dy++) {
                                // Any black pixel in the 3x3 block passes, which absorbs rounding
                                // in how the line is drawn.
                                if (pixel(screen, x + dx, y + dy) == 0) {
                                        return;
                                }
                        }
                }
                throw new AssertionError(what + ": no black pixel near (" + x + ", " + y + ")");
        }
}
