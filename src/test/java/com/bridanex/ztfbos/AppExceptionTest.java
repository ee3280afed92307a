/*
 * Checks that the crash handler's reporting path mails a report. It starts a GreenMail SMTP server
 * on a free port and points the app's mail settings at that server. It then calls the private
 * handleException by reflection and waits for exactly one message to arrive. The server is stopped
 * in the finally block, so a failed assertion still releases the port.
 */
package com.bridanex.ztfbos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanex.ztfbos.util.network.SendMailTask;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AppExceptionTest {

    /** A crash is mailed, with its stack trace, to the recipient on the mail server the settings name. */
    @Test
    public void crashReportIsMailed() throws Exception {
        // A dynamic port avoids clashing with a fixed SMTP port that is already in use on the
        // build host.
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        try {
            AppContext app = AppContext.getInstance();
            app.setProperty(SendMailTask.KEY_SERVER, mail.getSmtp().getServerSetup().getBindAddress());
            app.setProperty(SendMailTask.KEY_PORT, String.valueOf(mail.getSmtp().getPort()));
            app.setProperty(SendMailTask.KEY_TO, "crash@example.com");

            // the handler's own path short of killing the process
            Method handle = AppException.class.getDeclaredMethod("handleException", Throwable.class);
            handle.setAccessible(true);
            // The target is the handler instance that getAppExceptionHandler returns for this
            // context. An exception thrown inside it reaches the test wrapped in an
            // InvocationTargetException.
            handle.invoke(AppException.getAppExceptionHandler(app), new IllegalStateException("boom at OutFirstAty"));

            // This waits up to 5000 ms for one message. A false result fails here, before the
            // message count is checked.
            assertTrue(mail.waitForIncomingEmail(5000, 1));
            MimeMessage[] messages = mail.getReceivedMessages();
            assertEquals(1, messages.length);
            assertEquals("crash@example.com", messages[0].getAllRecipients()[0].toString());
            // Throwable.toString gives "java.lang.IllegalStateException: boom at OutFirstAty",
            // which contains the expected substring.
            assertTrue(messages[0].getContent().toString().contains("IllegalStateException: boom at OutFirstAty"));
        } finally {
            mail.stop();
        }
    }
}
