// Stand-in written for this project for the Alibaba UTDID SDK (com.ta.utdid2; not to be had): the
// preferences kept in one file outside the app (a java.util.Properties XML file whose values carry
// their type), read when opened and written by the editor's commit. isSynced tells whether the file
// is still the one read (nobody has written it since).
package com.ta.utdid2.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ExternalPreferences {

    private final File file;
    private final Map<String, Object> values = new HashMap<>();
    private long loadedModified;
    private long loadedLength;

    ExternalPreferences(File file) {
        this.file = file;
        load();
    }

    private synchronized void load() {
        values.clear();
        loadedModified = file.lastModified();
        loadedLength = file.length();
        if (!file.exists()) {
            return;
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.loadFromXML(in);
        } catch (IOException e) {
            return;
        } finally {
            close(in);
        }
        for (String key : properties.stringPropertyNames()) {
            Object value = decode(properties.getProperty(key));
            if (value != null) {
                values.put(key, value);
            }
        }
    }

    private static Object decode(String stored) {
        if (stored == null || stored.length() < 2 || stored.charAt(1) != ':') {
            return null;
        }
        String text = stored.substring(2);
        try {
            switch (stored.charAt(0)) {
                case 's':
                    return text;
                case 'i':
                    return Integer.valueOf(text);
                case 'l':
                    return Long.valueOf(text);
                case 'f':
                    return Float.valueOf(text);
                case 'b':
                    return Boolean.valueOf(text);
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String encode(Object value) {
        if (value instanceof String) {
            return "s:" + value;
        } else if (value instanceof Integer) {
            return "i:" + value;
        } else if (value instanceof Long) {
            return "l:" + value;
        } else if (value instanceof Float) {
            return "f:" + value;
        } else {
            return "b:" + value;
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    public synchronized String getString(String key, String defValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public synchronized long getLong(String key, long defValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public synchronized boolean isSynced() {
        return file.lastModified() == loadedModified && file.length() == loadedLength;
    }

    public ExternalEditor edit() {
        return new ExternalEditor();
    }

    private synchronized boolean write(boolean clear, Set<String> removed, Map<String, Object> changed) {
        if (clear) {
            values.clear();
        }
        for (String key : removed) {
            values.remove(key);
        }
        values.putAll(changed);
        Properties properties = new Properties();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            properties.setProperty(entry.getKey(), encode(entry.getValue()));
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            properties.storeToXML(out, null, "UTF-8");
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
        loadedModified = file.lastModified();
        loadedLength = file.length();
        return true;
    }

    public class ExternalEditor {

        private final Map<String, Object> changed = new HashMap<>();
        private final Set<String> removed = new HashSet<>();
        private boolean clear;

        ExternalEditor() {
        }

        private ExternalEditor put(String key, Object value) {
            removed.remove(key);
            changed.put(key, value);
            return this;
        }

        public ExternalEditor putString(String key, String value) {
            if (value == null) {
                return remove(key);
            }
            return put(key, value);
        }

        public ExternalEditor putInt(String key, int value) {
            return put(key, value);
        }

        public ExternalEditor putLong(String key, long value) {
            return put(key, value);
        }

        public ExternalEditor putFloat(String key, float value) {
            return put(key, value);
        }

        public ExternalEditor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        public ExternalEditor remove(String key) {
            changed.remove(key);
            removed.add(key);
            return this;
        }

        public ExternalEditor clear() {
            changed.clear();
            removed.clear();
            clear = true;
            return this;
        }

        public boolean commit() {
            boolean ok = write(clear, removed, changed);
            changed.clear();
            removed.clear();
            clear = false;
            return ok;
        }
    }
}
