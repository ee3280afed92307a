/*
 * Builds a crash report from the first Throwable passed to execute and mails it over SMTP on the
 * AsyncTask background thread. Settings are read from the app properties each time a report is
 * sent. The body is device info, a blank line, then the stack trace. The Boolean result is true
 * only after Transport.send returns.
 */
package com.bridanex.ztfbos.util.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bridanex.ztfbos.AppContext;
import com.bridanex.ztfbos.util.TDevice;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 把程序异常（设备信息 + 堆栈）发邮件到指定邮箱。邮件服务器和收件人取自配置：
 * MailServer（SMTP 服务器地址）、MailPort（默认 25）、MailTo（收件人），
 * MailUser/MailPassword 有值时登录发送。没配置服务器或收件人时不发。
 */
public class SendMailTask extends AsyncTask<Throwable, Void, Boolean> {

    public static final String KEY_SERVER = "MailServer";
    public static final String KEY_PORT = "MailPort";
    public static final String KEY_TO = "MailTo";
    public static final String KEY_USER = "MailUser";
    public static final String KEY_PASSWORD = "MailPassword";

    @Override
    protected Boolean doInBackground(Throwable... exs) {
        AppContext app = AppContext.getInstance();
        String server = app.getProperty(KEY_SERVER);
        String to = app.getProperty(KEY_TO);
        // Any Throwable after the first is ignored. A missing server, a missing recipient or no
        // Throwable at all returns false before any connection is tried.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(to) || exs.length == 0 || exs[0] == null) {
            return false;
        }
        String port = app.getProperty(KEY_PORT);
        final String user = app.getProperty(KEY_USER);
        final String password = app.getProperty(KEY_PASSWORD);

        Properties props = new Properties();
        props.put("mail.smtp.host", server);
        props.put("mail.smtp.port", TextUtils.isEmpty(port) ? "25" : port);
        // Both timeouts are in milliseconds, so a connect or read that stalls for 10 seconds ends
        // in a MessagingException and a false result.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        Authenticator authenticator = null;
        if (!TextUtils.isEmpty(user)) {
            // Login and STARTTLS are switched on together, and only when MailUser is set.
            // MailPassword is passed to PasswordAuthentication as whatever value it holds.
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            };
        }

        StringWriter text = new StringWriter();
        PrintWriter pw = new PrintWriter(text);
        TDevice.dumpPhoneInfo(pw);
        pw.println();
        exs[0].printStackTrace(pw);
        // Flushing moves everything the PrintWriter wrote into the StringWriter before its text is
        // read for the body.
        pw.flush();

        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props, authenticator));
            // Without a user, the sender is the MailTo text itself, so it must then be a single
            // address. InternetAddress.parse below accepts a comma-separated list for the
            // recipients.
            message.setFrom(new InternetAddress(TextUtils.isEmpty(user) ? to : user));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject("ztfbos 异常报告 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "UTF-8");
            message.setText(text.toString(), "UTF-8");
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        }
    }
}
