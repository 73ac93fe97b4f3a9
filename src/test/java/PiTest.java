/*
 * These JUnit tests drive the Pi Swing window through its fields. start launches main, takes the
 * showing JFrame and its first content component, and waits until pi.wh3 and pi.a4 are positive.
 * stop stops any run, presses Clear, checks that the worker thread ends and disposes the frame.
 * Button presses and combo changes go through invokeAndWait on the event thread. The worker is
 * watched through pi.th, pi.calcMode and the text fields.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PiTest {
    JFrame frame;
    Pi pi;
    JTextField[] fields;

    @Before
    public void start() throws Exception {
        Pi.main(new String[0]);
        for (Window w : Window.getWindows()) {
            // The last showing JFrame wins; if none is showing, frame stays null and the next line
            // throws.
            if (w instanceof JFrame && w.isShowing()) frame = (JFrame) w;
        }
        pi = (Pi) frame.getContentPane().getComponent(0);
        fields = new JTextField[] {pi.tf11, pi.tf12, pi.tf13, pi.tf21, pi.tf22, pi.tf23,
                                   pi.tf31, pi.tf32, pi.tf33, pi.tf41, pi.tf42, pi.tf43};
        waitFor(() -> pi.wh3 > 0 && pi.a4 > 0);
    }

    @After
    public void stop() throws Exception {
        // calcMode 1 is taken here as a run in progress, so it is stopped before Clear.
        if (pi.calcMode == 1) click(pi.btnS);
        // The thread is read before Clear, so the join waits on the one that was running, whatever
        // pi.th holds afterwards.
        Thread th = pi.th;
        click(pi.btnC);
        if (th != null) {
            th.join(5000);
            assertFalse("worker thread ends after Clear", th.isAlive());
        }
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polling every 5 ms for up to 20 s turns a hung worker into a failed assertion rather
        // than a stuck build.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    static void click(AbstractButton b) throws Exception {
        // invokeAndWait returns only after doClick and its listeners have run, so the state read
        // next reflects the press.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** While the worker writes the field, getText may give null or an empty string. */
    static int n(JTextField tf) {
        String s = tf.getText();
        return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    static double v(JTextField tf) {
        // Unlike n, this throws on empty or null text, so it is used only after a pause.
        return Double.parseDouble(tf.getText());
    }

    /** Presses Stop and lets the step in flight finish. */
    void pause() throws Exception {
        click(pi.btnS);
        assertEquals("Start", pi.btnS.getText());
        // The 200 ms give the step in flight time to write all its fields, so that count and
        // estimate match when read.
        Thread.sleep(200);
    }

    /** Ticks the box, runs at 1000回/s until n reaches count, then pauses. */
    void runUntil(AbstractButton cb, JTextField n, int count) throws Exception {
        click(cb);
        SwingUtilities.invokeAndWait(() -> pi.cmbS.setSelectedIndex(3));
        click(pi.btnS);
        waitFor(() -> n(n) >= count);
        pause();
    }

    @Test
    public void startShowsEmptyWindow() {
        assertEquals("円周率πの計算", frame.getTitle());
        for (AbstractButton cb : new AbstractButton[] {pi.cb1, pi.cb2, pi.cb3, pi.cb4}) {
            assertFalse(cb.isSelected());
        }
        for (JTextField tf : fields) assertEquals("", tf.getText());
        assertEquals("Start", pi.btnS.getText());
        assertEquals("10回/s", pi.cmbS.getSelectedItem());
        assertEquals(100, pi.speed);
    }

    @Test
    public void series1() throws Exception {
        runUntil(pi.cb1, pi.tf11, 50);
        int n = n(pi.tf11);
        double sum = 0;
        // This is the alternating series over odd denominators: for n = 3, 4·(1 − 1/3 + 1/5) ≈
        // 3.4667, and tf12 shows the last denominator, 5.
        for (int k = 1; k <= n; k++) sum += (k % 2 == 1 ? 1.0 : -1.0) / (2 * k - 1);
        assertEquals(2 * n - 1, n(pi.tf12));
        assertEquals(4 * sum, v(pi.tf13), 1e-12);
    }

    @Test
    public void series2() throws Exception {
        runUntil(pi.cb2, pi.tf21, 50);
        int n = n(pi.tf21);
        double sum = 0;
        for (int k = 1; k <= n; k++) sum += 1.0 / k / k;
        assertEquals(n + "^2", pi.tf22.getText());
        assertEquals(Math.sqrt(6 * sum), v(pi.tf23), 1e-12);
    }

    @Test
    public void squareAndCircle() throws Exception {
        runUntil(pi.cb3, pi.tf31, 2000);
        int n = n(pi.tf31), m = n(pi.tf32);
        assertTrue(m <= n);
        // The estimate is 4·m/n; for n = 2000, m = 1570 gives 3.14, and the 2.8–3.5 band is a
        // loose random bound.
        assertEquals(4.0 * m / n, v(pi.tf33), 1e-12);
        assertTrue(v(pi.tf33) >= 2.8 && v(pi.tf33) <= 3.5);
    }

    @Test
    public void buffonsNeedle() throws Exception {
        runUntil(pi.cb4, pi.tf41, 2000);
        int n = n(pi.tf41), m = n(pi.tf42);
        assertTrue(m > 0 && m <= n);
        // m > 0 is checked first because m is the divisor: n = 2000, m = 1000 gives 3.2.
        assertEquals(1.6 * n / m, v(pi.tf43), 1e-9);
        assertTrue(v(pi.tf43) >= 2.8 && v(pi.tf43) <= 3.6);
    }

    @Test
    public void startStopPausesAndResumes() throws Exception {
        click(pi.btnS);
        assertEquals("Stop", pi.btnS.getText());
        Thread.sleep(400);
        // With no box ticked, a running worker writes nothing.
        for (JTextField tf : fields) assertEquals("", tf.getText());

        click(pi.cb1);
        click(pi.cb3);
        waitFor(() -> n(pi.tf11) >= 3 && n(pi.tf31) >= 3);
        pause();
        int n = n(pi.tf11);
        Thread th = pi.th;
        // An unchanged count after 500 ms shows that Stop pauses the worker.
        Thread.sleep(500);
        assertEquals(n, n(pi.tf11));

        click(pi.btnS);
        waitFor(() -> n(pi.tf11) > n);
        // Resuming keeps the same thread rather than starting a new one.
        assertSame(th, pi.th);
        assertTrue(th.isAlive());
    }

    @Test
    public void clearEmptiesFieldsAndEndsThread() throws Exception {
        Color original = pi.btnS.getBackground();
        for (AbstractButton cb : new AbstractButton[] {pi.cb1, pi.cb2, pi.cb3}) click(cb);
        runUntil(pi.cb4, pi.tf41, 20);
        Thread th = pi.th;
        click(pi.btnC);
        for (JTextField tf : fields) assertEquals("", tf.getText());
        assertEquals("Start", pi.btnS.getText());
        assertEquals(original, pi.btnS.getBackground());
        th.join(5000);
        assertFalse(th.isAlive());

        // Clear, then Start while the old thread still sleeps: the old thread ends all the same.
        SwingUtilities.invokeAndWait(() -> pi.cmbS.setSelectedIndex(0));
        click(pi.btnS);
        Thread old = pi.th;
        // At index 0 the old thread is sleeping between steps when Clear and Start follow.
        Thread.sleep(300);
        click(pi.btnC);
        click(pi.btnS);
        old.join(3000);
        assertFalse(old.isAlive());
    }

    @Test
    public void stepRunsOneStepPerPress() throws Exception {
        click(pi.cb2);
        // At index 4 each Start press runs one step, then calcMode becomes 2 and the button reads
        // Start again.
        SwingUtilities.invokeAndWait(() -> pi.cmbS.setSelectedIndex(4));
        for (int step = 1; step <= 2; step++) {
            click(pi.btnS);
            waitFor(() -> pi.calcMode == 2);
            assertEquals("Start", pi.btnS.getText());
            Thread.sleep(200);
            assertEquals(step, n(pi.tf21));
        }
        // After two steps the sum is 1 + 1/4 = 1.25, and √(6·1.25) = √7.5 ≈ 2.73861.
        assertTrue(pi.tf23.getText().startsWith("2.7386"));
    }
}
