/*
 * Stores int, long and string values in two places: a private SharedPreferences file and
 * Settings.System. Each put writes to system settings first, logs and ignores a failure there,
 * then commits to the preferences, whose commit result is returned. Each get reads the preferences
 * first and asks system settings only when the preferences give back the caller's default, so the
 * default doubles as the "not found" marker. getInstance builds one shared instance with
 * double-checked locking on a volatile field; the constructor stores the context and PrefsStore in
 * static fields that the getters and putters read.
 */
package trailer;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Get/put String/Int/Long values in system settings
 */
public class SettingsProvider
{
	public static Context context;

	public static PrefsStore store;

	/**
	 * Wraps one SharedPreferences file and a single Editor reused by every put; each put commits
	 * synchronously.
	 */
	class PrefsStore
	{
		public static final String PREFS_NAME = "dgb";
		public SharedPreferences prefs;
		public SharedPreferences.Editor editor;

		private PrefsStore(Context context)
		{
			prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			editor = prefs.edit();
		}

		private int getInt(String key, int defaultValue)
		{
			return prefs.getInt(key, defaultValue);
		}

		private long getLong(String key, long defaultValue)
		{
			return prefs.getLong(key, defaultValue);
		}

		private String getString(String key, String defaultValue)
		{
			return prefs.getString(key, defaultValue);
		}

		private boolean putInt(String key, int value)
		{
			editor.putInt(key, value);
			return editor.commit();
		}

		private boolean putLong(String key, long value)
		{
			editor.putLong(key, value);
			return editor.commit();
		}

		private boolean putString(String key, String value)
		{
			editor.putString(key, value);
			return editor.commit();
		}
		
		/**
		 * The static helpers reach the private instance methods for callers in the enclosing
		 * class.
		 */
		public static int readInt(PrefsStore store, String key, int defaultValue)
		{
			return store.getInt(key, defaultValue);
		}

		public static boolean writeInt(PrefsStore store, String key, int value)
		{
			return store.putInt(key, value);
		}

		public static long readLong(PrefsStore store, String key, long defaultValue)
		{
			return store.getLong(key, defaultValue);
		}

		public static boolean writeLong(PrefsStore store, String key, long value)
		{
			return store.putLong(key, value);
		}

		public static String readString(PrefsStore store, String key, String defaultValue)
		{
			return store.getString(key, defaultValue);
		}

		public static boolean writeString(PrefsStore store, String key, String value)
		{
			return store.putString(key, value);
		}
	}

	public volatile static SettingsProvider instance;

	/**
	 * Each construction replaces the shared static context and store, including any set by an
	 * earlier instance.
	 */
	public SettingsProvider(Context context)
	{
		this.context = context;
		this.store = new PrefsStore(context);
	}

	/**
	 * The second null check inside the lock stops two racing threads from both constructing.
	 */
	public static SettingsProvider getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (SettingsProvider.class)
			{
				if (instance == null)
				{
					instance = new SettingsProvider(context);
				}
			}
		}
		return instance;
	}

	public int getInt(String name, int defaultValue)
	{
		int value = PrefsStore.readInt(store, name, defaultValue);
		// A stored value equal to the default looks absent: stored 3 with default 3 still queries
		// system settings.
		if (value != defaultValue)
		{
			return value;
		}
		// SharedPreferences doesn't have this key,try System.settings
		try
		{
			// Settings.System returns the default for a missing name; a SecurityException or other
			// failure is logged and the default kept.
			value = Settings.System.getInt(context.getContentResolver(), name, defaultValue);
		}
		catch (Exception e)
		{
			if (Config.debug)
			{
				Logger.error("Can not use SystemSettings in this phone" + e.getMessage());
			}
		}
		return value;
	}

	public boolean putInt(String name, int value)
	{
		try
		{
			// A rejected system-settings write still lets the preference write go ahead, so only
			// the preference result is returned.
			Settings.System.putInt(context.getContentResolver(), name, value);
		}
		catch (Exception e)
		{
			if (Config.debug)
			{
				Logger.error("Can not use SystemSettings in this phone" + e.getMessage());
			}
		}
		return PrefsStore.writeInt(store, name, value);
	}

	public long getLong(String name, long defaultValue)
	{
		// try SharedPreferences first
		long value = PrefsStore.readLong(store, name, defaultValue);
		if (value != defaultValue)
		{
			return value;
		}
		// SharedPreferences doesn't have this key,try System.settings
		try
		{
			value = Settings.System.getLong(context.getContentResolver(), name, defaultValue);
		}
		catch (Exception e)
		{
			if (Config.debug)
			{
				Logger.error("Can not use SystemSettings in this phone" + e.getMessage());
			}

		}
		return value;
	}

	public boolean putLong(String name, long value)
	{
		try
		{
			Settings.System.putLong(context.getContentResolver(), name, value);
		}
		catch (Exception e)
		{
			if (Config.debug)
			{
				Logger.error("Can not use SystemSettings in this phone" + e.getMessage());
			}
		}
		return PrefsStore.writeLong(store, name, value);
	}

	public String getString(String name, String defaultValue)
	{
		// try SharedPreferences first
		String value = PrefsStore.readString(store, name, defaultValue);
		// When the key is absent, SharedPreferences hands back the defaultValue reference itself,
		// so this identity test is what sends the lookup on to system settings.
		if (value != defaultValue)
		{
			return value;
		}
		// SharedPreferences doesn't have this key,try System.settings
		try
		{
			// A missing system setting reads as null, which gives defaultValue below.
			value = Settings.System.getString(context.getContentResolver(), name);
		}
		catch (Exception e)
		{
			if (Config.debug)
			{
				Logger.error("Can not use SystemSettings in this phone" + e.getMessage());
			}
		}
		// A failure or missing system setting leaves value at the prefs default or null; both end
		// up as defaultValue.
		return value != null ? value : defaultValue;
	}

	public boolean putString(String name, String value)
	{
		try
		{
			// A null value is passed through to both stores unchanged.
			Settings.System.putString(context.getContentResolver(), name, value);
		}
		catch (Exception e)
		{
			if (Config.debug)
			{
				Logger.error("Can not use SystemSettings in this phone" + e.getMessage());
			}
		}
		return PrefsStore.writeString(store, name, value);
	}

}
