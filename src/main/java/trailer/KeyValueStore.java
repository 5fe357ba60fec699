/*
 * Declares string, int and long storage by key, removal of one key or of every key sharing a
 * prefix; numeric getters take a fallback value.
 */
package trailer;

public interface KeyValueStore {
	public String getString(String key);

	public boolean putString(String key, String value);

	public int getInt(String key, int def);

	public boolean putInt(String key, int value);

	public long getLong(String key, long def);

	public boolean putLong(String key, long value);

	public void remove(String key);

	public void removeByPrefix(String prefix);
}
