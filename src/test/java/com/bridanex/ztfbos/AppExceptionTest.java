package com.bridanex.ztfbos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridanex.ztfbos.util.network.SendMailTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import stubmail.MailStub;

@RunWith(RobolectricTestRunner.class)
public class AppExceptionTest {

    /** A crash is mailed, with its stack trace, to the recipient on the mail server the settings name. */
    @Test
    public void crashReportIsMailed() throws Exception {
        try (MailStub mail = new MailStub()) {
            AppContext app = AppContext.getInstance();
            app.setProperty(SendMailTask.KEY_SERVER, mail.host());
            app.setProperty(SendMailTask.KEY_PORT, String.valueOf(mail.port()));
            app.setProperty(SendMailTask.KEY_TO, "crash@example.com");

            // the handler's own path short of killing the process
            Method handle = AppException.class.getDeclaredMethod("handleException", Throwable.class);
            handle.setAccessible(true);
            handle.invoke(AppException.getAppExceptionHandler(app), new IllegalStateException("boom at OutFirstAty"));

            for (int i = 0; i < 250 && mail.messages.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(1, mail.messages.size());
            assertEquals("crash@example.com", mail.messages.get(0).to.get(0));
            assertTrue(mail.messages.get(0).data.contains("IllegalStateException: boom at OutFirstAty"));
        }
    }
}
