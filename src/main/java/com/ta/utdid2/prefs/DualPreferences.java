/*
 * Mirrors one named set of preferences in two stores, the app's private SharedPreferences and an
 * ExternalPreferences file in a directory on external storage. The constructor reads the storage
 * state, opens both stores and copies one over the other according to their "t" or "t2" long
 * stamps. putString and remove stage changes in both editors, and only commit writes them, stamps
 * "t" and reopens the stores. getString prefers the local value and falls back to the external
 * one, so staged edits need a commit before they become visible.
 */
package com.ta.utdid2.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.common.utils.StringUtils;

import java.io.File;
import java.util.Map;

public class DualPreferences {
    private SharedPreferences localPrefs = null;
    private ExternalPreferences externalPrefs = null;
    private SharedPreferences.Editor localEditor = null;
    private ExternalPreferences.ExternalEditor externalEditor = null;
    private boolean primary;
    private String prefName;
    private PreferenceDirectory externalDir = null;
    /**
     * Selects whether the "t2" stamps decide the copy direction at construction, and stops commit
     * from writing "t".
     */
    private boolean reverseSync;
    private String dirName;
    private Context mContext;
    /**
     * Both flags are set only once, from the storage state at construction; externalWritable alone
     * decides whether an external editor is ever created.
     */
    private boolean externalReadable = false;
    private boolean externalWritable = false;

    public DualPreferences(Context context, String dir, String item, boolean isprimary, boolean reversesync) {
        long primarytime = 0;
        this.primary = isprimary;
        this.reverseSync = reversesync;
        this.prefName = item;
        this.dirName = dir;
        this.mContext = context;
        // p_time holds the local stamp and primarytime the external one; both stay 0 when their
        // store is missing.
        long p_time = 0;

        if (context != null) {
            this.localPrefs = context.getSharedPreferences(item, Context.MODE_PRIVATE);//读取存在本地文件中的信息。
            p_time = this.localPrefs.getLong("t", 0);//获得使用编辑器存储在配置文件中的对应键。
        }
        String status = null;
        try {
            status = Environment.getExternalStorageState();//判断存储设备。
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "mounted" means readable and writable, "mounted_ro" means read-only, and an empty or any
        // other state means neither.
        if (StringUtils.isEmpty(status)) {
            this.externalWritable = false;
            this.externalReadable = false;
        } else if (status.equals("mounted")) {
            this.externalReadable = true;
            this.externalWritable = true;
        } else if (status.equals("mounted_ro")) {
            this.externalReadable = true;
            this.externalWritable = false;
        } else {
            this.externalWritable = false;
            this.externalReadable = false;
        }
        // The external store is opened only when storage is at least readable, a context exists
        // and a directory name is given.
        if ((this.externalReadable || this.externalWritable) && context != null && !StringUtils.isEmpty(dir)) {
            this.externalDir = openDir(dir);
            if (this.externalDir != null) {
                try {
                    this.externalPrefs = this.externalDir.openPreferences(item, 0);
                    primarytime = this.externalPrefs.getLong("t", 0);
                    try {
                        if (reversesync) {
                            // with reverse sync the "t2" stamps decide the copy direction
                            p_time = this.localPrefs.getLong("t2", 0);
                            primarytime = this.externalPrefs.getLong("t2", 0);
                            // With reverse sync the smaller nonzero "t2" wins: local 100 and
                            // external 200 copies local outward, local 300 and external 200 copies
                            // external inward. A zero stamp is overwritten by the other side, and
                            // equal stamps copy local outward.
                            if (p_time < primarytime && p_time > 0) {
                                copyToExternal(this.localPrefs, this.externalPrefs);
                                // Each copy is followed by reopening the target, so later reads go
                                // through a fresh instance of the rewritten store.
                                this.externalPrefs = this.externalDir.openPreferences(item, 0);
                            } else if (p_time > primarytime && primarytime > 0) {
                                copyToLocal(this.externalPrefs, this.localPrefs);
                                this.localPrefs = context.getSharedPreferences(item, Context.MODE_PRIVATE);
                            } else if (p_time == 0 && primarytime > 0) {
                                copyToLocal(this.externalPrefs, this.localPrefs);
                                this.localPrefs = context.getSharedPreferences(item, Context.MODE_PRIVATE);
                            } else if (primarytime == 0 && p_time > 0) {
                                copyToExternal(this.localPrefs, this.externalPrefs);
                                this.externalPrefs = this.externalDir.openPreferences(item, 0);
                            } else if (p_time == primarytime) {
                                copyToExternal(this.localPrefs, this.externalPrefs);
                                this.externalPrefs = this.externalDir.openPreferences(item, 0);
                            }
                        } else if (p_time > primarytime) {
                            copyToExternal(this.localPrefs, this.externalPrefs);
                            this.externalPrefs = this.externalDir.openPreferences(item, 0);
                        } else if (p_time < primarytime) {
                            copyToLocal(this.externalPrefs, this.localPrefs);
                            this.localPrefs = context.getSharedPreferences(item, Context.MODE_PRIVATE);
                        } else if (p_time == primarytime) {
                            copyToExternal(this.localPrefs, this.externalPrefs);
                            this.externalPrefs = this.externalDir.openPreferences(item, 0);
                        }
                    } catch (Exception e2) {
                    }
                } catch (Exception e) {
                    // If opening the external store fails, its stamp counts as 0, which then
                    // triggers the "t2" stamping below.
                    primarytime = 0;
                }
            }
        }
        // Runs when the stamps compared above differ or are both 0, as on a first run. In reverse
        // mode it stamps only when both are 0, so a fresh pair of stores gets the same "t2" value.
        if (p_time != primarytime || (p_time == 0 && primarytime == 0)) {
            long currenttime = System.currentTimeMillis();
            if (!this.reverseSync || (this.reverseSync && p_time == 0 && primarytime == 0)) {
                if (this.localPrefs != null) {
                    SharedPreferences.Editor editor = this.localPrefs.edit();
                    editor.putLong("t2", currenttime);
                    editor.commit();
                }
                try {
                    if (this.externalPrefs != null) {
                        ExternalPreferences.ExternalEditor externaleditor = this.externalPrefs.edit();
                        externaleditor.putLong("t2", currenttime);
                        externaleditor.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Besides returning the directory wrapper, it also stores it in externalDir; it returns null
     * when ensureDir finds no storage root.
     */
    private PreferenceDirectory openDir(String scope) {
        File dir = ensureDir(scope);
        if (dir != null) {
            this.externalDir = new PreferenceDirectory(dir.getAbsolutePath());
            return this.externalDir;
        }
        return null;
    }

    /**
     * Builds <storage root>/<scope>; the mkdirs result is not checked, so the returned directory
     * may not exist.
     */
    private File ensureDir(String scope) {
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null) {
            File dir = new File(String.format("%s%s%s", sdcard.getAbsolutePath(), File.separator, scope));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
        return null;
    }

    /**
     * Replaces external contents wholesale: clear first, then copy every String, Integer, Long,
     * Float and Boolean entry. Other value types are dropped. The "t" and "t2" stamps are copied
     * too, so both stores end up carrying the same stamps.
     */
    private void copyToExternal(SharedPreferences local, ExternalPreferences external) {
        if (local != null && external != null) {
            ExternalPreferences.ExternalEditor externalEditor = external.edit();
            if (externalEditor != null) {
                externalEditor.clear();
                for (Map.Entry<String, ?> entry : local.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        externalEditor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        externalEditor.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        externalEditor.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        externalEditor.putFloat(key, ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        externalEditor.putBoolean(key, ((Boolean) value).booleanValue());
                    }
                }
                externalEditor.commit();
            }
        }
    }

    /**
     * Same wholesale replace in the other direction, from the external store into local
     * SharedPreferences.
     */
    private void copyToLocal(ExternalPreferences external, SharedPreferences local) {
        if (external != null && local != null) {
            SharedPreferences.Editor preferenceEditor = local.edit();
            if (preferenceEditor != null) {
                preferenceEditor.clear();
                for (Map.Entry entry : external.getAll().entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        preferenceEditor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        preferenceEditor.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        preferenceEditor.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        preferenceEditor.putFloat(key, ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        preferenceEditor.putBoolean(key, ((Boolean) value).booleanValue());
                    }
                }
                preferenceEditor.commit();
            }
        }
    }

    /**
     * When the external store reports it is not synced, a full commit runs, which also writes any
     * staged edits. The returned value is the state before that commit, and it is false when no
     * external store exists.
     */
    private boolean syncExternal() {
        boolean result = false;
        if (this.externalPrefs != null) {
            result = this.externalPrefs.isSynced();
            if (!result) {
                commit();
            }
        }
        return result;
    }

    /**
     * Editors are created lazily once and reused across commits, so staged changes accumulate in
     * the same editor objects.
     */
    private void prepareEditors() {
        if (this.localEditor == null && this.localPrefs != null) {
            this.localEditor = this.localPrefs.edit();
        }
        if (this.externalWritable && this.externalEditor == null && this.externalPrefs != null) {
            this.externalEditor = this.externalPrefs.edit();
        }
        syncExternal();
    }

    public void putString(String key, String value) {
        // Empty keys and "t" are ignored because commit owns the "t" stamp.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            prepareEditors();
            if (this.localEditor != null) {
                this.localEditor.putString(key, value);
            }
            if (this.externalEditor != null) {
                this.externalEditor.putString(key, value);
            }
        }
    }


    public void remove(String key) {
        // Same key rules as putString; the removal is only staged until commit.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            prepareEditors();
            if (this.localEditor != null) {
                this.localEditor.remove(key);
            }
            if (this.externalEditor != null) {
                this.externalEditor.remove(key);
            }
        }
    }

    /**
     * Returns false if either editor's commit fails; local is written before external.
     */
    public boolean commit() {
        boolean success = true;
        long timestamp = System.currentTimeMillis();
        if (this.localEditor != null) {
            if (!this.reverseSync && this.localPrefs != null) {
                // Every successful commit outside reverse mode advances the local "t", which makes
                // local win the next non-reverse constructor comparison.
                this.localEditor.putLong("t", timestamp);
            }
            if (!this.localEditor.commit()) {
                success = false;
            }
        }
        if (!(this.localPrefs == null || this.mContext == null)) {
            this.localPrefs = this.mContext.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
        }
        String status = null;
        try {
            status = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(status)) {
            if (status.equals("mounted")) {
                // If storage became mounted after construction, the external store is opened now
                // and seeded wholesale: local outward normally, external inward under reverse
                // sync. Then a fresh editor is made, so nothing staged earlier is written to it in
                // this call.
                if (this.externalPrefs == null) {
                    this.externalDir = openDir(this.dirName);
                    if (this.externalDir != null) {
                        this.externalPrefs = this.externalDir.openPreferences(this.prefName, 0);
                        if (!this.reverseSync) {
                            copyToExternal(this.localPrefs, this.externalPrefs);
                        } else {
                            copyToLocal(this.externalPrefs, this.localPrefs);
                        }
                        this.externalEditor = this.externalPrefs.edit();
                    }
                } else if (this.externalEditor != null && !this.externalEditor.commit()) {
                    success = false;
                }
            }
            // The store is reopened after writing so later getString calls see the committed file;
            // failures are ignored.
            if (status.equals("mounted") || (status.equals("mounted_ro") && this.externalPrefs != null)) {
                try {
                    if (this.externalDir != null) {
                        this.externalPrefs = this.externalDir.openPreferences(this.prefName, 0);
                    }
                } catch (Exception e2) {
                }
            }
        }
        return success;
    }

    public String getString(String key) {
        // May trigger a commit first, via syncExternal.
        syncExternal();
        if (this.localPrefs != null) {
            String value = this.localPrefs.getString(key, "");
            // An empty local value counts as missing, so an empty string stored locally falls
            // through to the external value, and "" is returned when neither store has one.
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }
        if (this.externalPrefs != null) {
            return this.externalPrefs.getString(key, "");
        }
        return "";
    }
}
