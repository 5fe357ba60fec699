/*
 * Plain mutable data holder for one record: an app key, device id, name, value, label, source,
 * content, level, type and timestamp, each reachable as a public field and through a getter and
 * setter pair, with no checks or conversions.
 */
package trailer;

public class AppRecord {

	public String appKey;
	public String deviceId;
	public String name;
	public String value;
	public String label;
	public String source;
	public String content;
	public int level;
	public int type;
	
	/**
	 * Stored as a raw long; the class gives it no unit or time zone, so callers must agree on its
	 * meaning.
	 */
	public long timestamp;

	public String getAppKey() {
		return appKey;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getContent() {
		return content;
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public int getType(){
		return type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public String getSource() {
		return source;
	}

	public int getLevel() {
		return level;
	}
	
	public void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setSource(final String source) {
		this.source = source;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public void setLevel(final int level) {
		this.level = level;
	}
	
	public void setType(int type){
		this.type = type;
	}
}
