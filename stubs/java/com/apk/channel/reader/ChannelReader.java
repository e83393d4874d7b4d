package com.apk.channel.reader;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the channel packer's reader (no registry serves it): the channel is written into
 * the installed package as an empty entry META-INF/&lt;prefix&gt;&lt;name&gt;.
 */
public class ChannelReader {

    /**
     * @param prefix         the entry's prefix after META-INF/, "channel_" when null
     * @param defaultChannel what is returned when the package holds no channel
     */
    public static String getChannelId(Context context, String prefix, String defaultChannel) {
        String start = "META-INF/" + (prefix == null ? "channel_" : prefix);
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(start) && name.length() > start.length()) {
                    return name.substring(start.length());
                }
            }
        } catch (IOException | RuntimeException e) {
            // no package file to read: no channel
        }
        return defaultChannel;
    }
}
