/*
 * Shows an analog clock face on a MIDP phone screen, drawn from the device's current time.
 * startApp puts a canvas with a Quit command on the display. The canvas's paint method clears the
 * screen, reads hour, minute and second from Calendar, draws the three hands and then sixty tick
 * marks. Every hand and tick position goes through getX and getY, which turn a 0..59 step and a
 * length into pixel offsets using the outer class's table of sines scaled by 10000.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class BackwardClock extends MIDlet implements CommandListener{
        /**
         * Only the Quit command is ever added, so any command that arrives ends the app.
         * destroyApp does no cleanup, and notifyDestroyed tells the platform the MIDlet is
         * finished.
         */
        public void commandAction(Command command, Displayable displayable) {
                destroyApp(false);
                notifyDestroyed();
        }

        /**
         * Runs on the first start and again on each resume after pauseApp. It builds a fresh
         * canvas every time, so no drawing state carries over.
         */
        public void startApp() {
                Display d = Display.getDisplay(this);
                MIDP_Canvas c = new MIDP_Canvas();

                c.addCommand(new Command("Quit", Command.EXIT, 1));
                c.setCommandListener(this);
                d.setCurrent(c);
        }

        public void pauseApp() {}
        public void destroyApp(boolean unconditional) {}




        public class MIDP_Canvas extends Canvas{
                /**
                 * Paint order matters: the white fill wipes the previous frame, the hands come
                 * next, and the ticks go last so they sit on top. Example on a 240x320 screen:
                 * centerX is 120 and centerY is 160, so the hands use a base of 120 and the dial
                 * radius is 115.
                 */
                protected void paint(Graphics g){
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        int centerX = getWidth()/2;
                        int centerY = getHeight()/2;
                        g.setColor(0x000000);
                g.setStrokeStyle(Graphics.SOLID);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        // Draws a fixed label just above the center, with its bottom edge 5 pixels
                        // above centerY and centered horizontally.
                        g.drawString("badValue", centerX, centerY - 5, Graphics.BOTTOM | Graphics.HCENTER);
            Calendar c = Calendar.getInstance();
            // HOUR is the 12-hour field, 0..11, which matches the hour*5 scaling in drawHourHand.
            int hour = c.get(Calendar.HOUR);
            int min  = c.get(Calendar.MINUTE);
            int sec  = c.get(Calendar.SECOND);


                // The second hand is drawn last among the hands because it switches the stroke to
                // DOTTED. The hour and minute hands rely on the SOLID style set above.
                drawHourHand(g, centerX, centerY, hour, min);
                        drawMinuteHand(g, centerX, centerY, min);
                        drawSecondHand(g, centerX, centerY, sec);
                int iClockR = Math.min(centerX, centerY) - 5;
                        // Puts SOLID back after the dotted second hand so the tick marks draw
                        // solid.
                        g.setStrokeStyle(Graphics.SOLID);
                // Every fifth step gets a filled dot and the rest get a single pixel. All of them
                // sit on radius iClockR, 5 pixels inside the shorter half-dimension.
                drawMinuteBig(g, centerX, centerY, iClockR, 0);
                drawMinute(g, centerX, centerY, iClockR, 1);
                drawMinute(g, centerX, centerY, iClockR, 2);
                drawMinute(g, centerX, centerY, iClockR, 3);
                drawMinute(g, centerX, centerY, iClockR, 4);
                drawMinuteBig(g, centerX, centerY, iClockR, 5);
                drawMinute(g, centerX, centerY, iClockR, 6);
                drawMinute(g, centerX, centerY, iClockR, 7);
                drawMinute(g, centerX, centerY, iClockR, 8);
                drawMinute(g, centerX, centerY, iClockR, 9);
                drawMinuteBig(g, centerX, centerY, iClockR, 10);
                drawMinute(g, centerX, centerY, iClockR, 11);
                drawMinute(g, centerX, centerY, iClockR, 12);
                drawMinute(g, centerX, centerY, iClockR, 13);
                drawMinute(g, centerX, centerY, iClockR, 14);
                drawMinuteBig(g, centerX, centerY, iClockR, 15);
                drawMinute(g, centerX, centerY, iClockR, 16);
                drawMinute(g, centerX, centerY, iClockR, 17);
                drawMinute(g, centerX, centerY, iClockR, 18);
                drawMinute(g, centerX, centerY, iClockR, 19);
                drawMinuteBig(g, centerX, centerY, iClockR, 20);
                drawMinute(g, centerX, centerY, iClockR, 21);
                drawMinute(g, centerX, centerY, iClockR, 22);
                drawMinute(g, centerX, centerY, iClockR, 23);
                drawMinute(g, centerX, centerY, iClockR, 24);
                drawMinuteBig(g, centerX, centerY, iClockR, 25);
                drawMinute(g, centerX, centerY, iClockR, 26);
                drawMinute(g, centerX, centerY, iClockR, 27);
                drawMinute(g, centerX, centerY, iClockR, 28);
                drawMinute(g, centerX, centerY, iClockR, 29);
                drawMinuteBig(g, centerX, centerY, iClockR, 30);
                drawMinute(g, centerX, centerY, iClockR, 31);
                drawMinute(g, centerX, centerY, iClockR, 32);
                drawMinute(g, centerX, centerY, iClockR, 33);
                drawMinute(g, centerX, centerY, iClockR, 34);
                drawMinuteBig(g, centerX, centerY, iClockR, 35);
                drawMinute(g, centerX, centerY, iClockR, 36);
                drawMinute(g, centerX, centerY, iClockR, 37);
                drawMinute(g, centerX, centerY, iClockR, 38);
                drawMinute(g, centerX, centerY, iClockR, 39);
                drawMinuteBig(g, centerX, centerY, iClockR, 40);
                drawMinute(g, centerX, centerY, iClockR, 41);
                drawMinute(g, centerX, centerY, iClockR, 42);
                drawMinute(g, centerX, centerY, iClockR, 43);
                drawMinute(g, centerX, centerY, iClockR, 44);
                drawMinuteBig(g, centerX, centerY, iClockR, 45);
                drawMinute(g, centerX, centerY, iClockR, 46);
                drawMinute(g, centerX, centerY, iClockR, 47);
                drawMinute(g, centerX, centerY, iClockR, 48);
                drawMinute(g, centerX, centerY, iClockR, 49);
                drawMinuteBig(g, centerX, centerY, iClockR, 50);
                drawMinute(g, centerX, centerY, iClockR, 51);
                drawMinute(g, centerX, centerY, iClockR, 52);
                drawMinute(g, centerX, centerY, iClockR, 53);
                drawMinute(g, centerX, centerY, iClockR, 54);
                drawMinuteBig(g, centerX, centerY, iClockR, 55);
                drawMinute(g, centerX, centerY, iClockR, 56);
                drawMinute(g, centerX, centerY, iClockR, 57);
                drawMinute(g, centerX, centerY, iClockR, 58);
                drawMinute(g, centerX, centerY, iClockR, 59);

                        // Asks for another paint as soon as this one ends, so the face keeps
                        // redrawing and the hands follow the time without a timer.
                        repaint();
                }

                /**
                 * Index must lie in 0..59. The table holds negated sines, so minute 15 lands at x
                 * = -length (left of center) and the dial runs counterclockwise. Truncates toward zero.
                 */
                private int getX(int length, int step) {
                        // Example: length 100 and step 5 give 100 * -4999 / 10000 = -49.99, which
                        // truncates to -49.
                        return (length * negatedSine[step]) / 10000;
                }

                /**
                 * Shifting the index by 15 turns the negated sine into the vertical part. Minute 0
                 * gives negatedSine[15] = -10000, so y = -length, which is straight up because screen y grows
                 * downward.
                 */
                private int getY(int length, int step) {
                        // Example: length 100 and step 5 read index 20, which holds -8660, so y =
                        // -86. Together with x = -49, the point sits up and to the left of center.
                        return (length * negatedSine[(step + 15) % 60]) / 10000;
                }

                private void drawSecondHand(Graphics g, int centerX, int centerY, int sec) {
                        // The hand length is 85% of the shorter half-dimension, making this the
                        // longest hand; the minute hand uses 75% and the hour hand 60%. On the
                        // 240x320 example they come to 102, 90 and 72 pixels.
                        int handLength = Math.min(centerX, centerY) * 85/100;
                        g.setStrokeStyle(Graphics.DOTTED);
                        g.drawLine(centerX, centerY, centerX + getX(handLength, sec), centerY + getY(handLength, sec));
                }

                private void drawMinuteHand(Graphics g, int centerX, int centerY, int min) {
                        int handLength = Math.min(centerX, centerY) * 75/100;
                        int endX = centerX + getX(handLength, min);
                        int endY = centerY + getY(handLength, min);
                        // Width 0 makes every line in drawTriangle the same tip-to-center segment,
                        // so the minute hand is a single line.
                        drawTriangle(g, endX, endY, centerX, centerY, 0);
                }

                private void drawHourHand(Graphics g, int centerX, int centerY, int hour, int min) {
                        // Maps the 12-hour clock onto the 60-step dial: 5 steps per hour, plus one
                        // more step for every 12 minutes. Example: 3:30 gives 15 + 30/12 = 15 + 2
                        // = 17.
                        int hm = (hour * 5 + min / 12) % 60;
                        int handLength = Math.min(centerX, centerY) * 60/100;
                        int endX = centerX + getX(handLength, hm);
                        int endY = centerY + getY(handLength, hm);
                        // Width 1 fans lines from the tip to the center and its eight neighbors,
                        // which gives the hour hand a thicker wedge near the hub.
                        drawTriangle(g, endX, endY, centerX, centerY, 1);
                }

                private void drawCircle(Graphics g, int x, int y, int r) {
                        // fillArc over a 2r square with a full 360-degree sweep fills a disc of
                        // radius r centered on (x, y).
                        g.fillArc(x - r, y - r, r * 2, r * 2, 0, 360);
                }

                private void drawMinuteBig(Graphics g, int x, int y, int r, int min) {
                        // A radius-3 dot marks each five-minute position on the dial.
                        drawCircle(g, x + getX(r, min), y + getY(r, min), 3);
                }

                private void drawMinute(Graphics g, int x, int y, int r, int min) {
                        // The start and end points are the same, so this plots one pixel.
                        g.drawLine(x + getX(r, min), y + getY(r, min),
                                                                x + getX(r, min), y + getY(r, min));
                }

                /**
                 * Draws nine lines from the tip to the center and to the eight points offset by i
                 * around it, so i sets how wide the hand is at the hub.
                 */
                private void drawTriangle(Graphics g, int endX, int endY, int centerX, int centerY, int i) {
                        g.drawLine(endX, endY, centerX, centerY);
                        g.drawLine(endX, endY, centerX - i, centerY);
                        g.drawLine(endX, endY, centerX + i, centerY);
                        g.drawLine(endX, endY, centerX + i, centerY + i);
                        g.drawLine(endX, endY, centerX - i, centerY - i);
                        g.drawLine(endX, endY, centerX, centerY + i);
                        g.drawLine(endX, endY, centerX, centerY - i);
                        g.drawLine(endX, endY, centerX + i, centerY - i);
                        g.drawLine(endX, endY, centerX - i, centerY + i);
                }

        }

    // Negated sine for each of the 60 minute steps, scaled by 10000
    int negatedSine[] = new int[] {
                      0, -1045, -2079, -3090, -4067, -4999, -5877, -6691, -7431,
                -8090, -8660, -9135, -9510, -9781, -9945, -10000, -9945, -9781,
                -9510, -9135, -8660, -8090, -7431, -6691, -5877, -4999, -4067,
                        -3090, -2079, -1045, 0, 1045, 2079, 3090, 4067, 5000, 5877,
                         6691,  7431,  8090,  8660, 9135,  9510, 9781, 9945, 10000,
                         9945,  9781, 9510, 9135,  8660,  8090, 7431, 6691, 5877, 5000,
                          4067,  3090, 2079, 1045
                };


}
