/*
 * Represents one stat event with its policies, tag, priority, value, name and a time shifted into
 * the zone held by DataUtils.timeZone. toBundle writes an event to an Android Bundle and the
 * Bundle constructor rebuilds it: the value travels as a string plus a type code from
 * StatKeys.JsonValueTypes.typeOf, and parseValue turns it back into an object. The static build
 * methods produce JSON key strings from a package name, version and key. sendState starts at 0 in
 * each constructor and changes only through setSendState.
 */
package trailer;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * stat的事件
 */
public class Event {

	public static final String EVENT_CLASS_NAME = "stat.Event";	//$NON-NLS-1$
	public static final String KEY_PKG = "pkg";	//$NON-NLS-1$
	public static final String KEY_VER = "ver";	//$NON-NLS-1$
	public static final String KEY_KEY = "key";	//$NON-NLS-1$

	// Bundle中使用的键
	public final String KEY_REPORT_POLICY = "rp";	//$NON-NLS-1$
	public final String KEY_DATA_TYPE = "dt";	//$NON-NLS-1$
	public final String KEY_DATA_POLICY = "dp";	//$NON-NLS-1$
	public final String KEY_TAG = "tag";	//$NON-NLS-1$
	public final String KEY_VALUE = "ov";	//$NON-NLS-1$
	public final String KEY_EVENT = "ev";	//$NON-NLS-1$
	public final String KEY_PRIORITY = "p";	//$NON-NLS-1$
	public final String KEY_TIME = "t";	//$NON-NLS-1$
	public final String KEY_VALUE_TYPE = "ot";	//$NON-NLS-1$

	public final int reportPolicy;
	public final int dataType;
	public final int dataPolicy;
	public final String tag;

	public int priority;
	public final Object value;
	public final String eventName;
	/**
	 * 事件发生时间
	 */
	public final Date time;

	/**
	 * Not written by toBundle, so an event rebuilt from a Bundle starts again at 0.
	 */
	public int sendState;

	public Event(final int reportPolicy, final int dataType,final int dataPolicy, final String tag,
			final int priority, final String eventName) {
		this(reportPolicy, dataType, dataPolicy, tag, priority, null, eventName);
	}

	public Event(final int reportPolicy, final int dataType, final int dataPolicy,
			final String tag, final int priority, final Object value,
			final String eventName) {
		this.reportPolicy = reportPolicy;
		this.dataType = dataType;
		this.dataPolicy = dataPolicy;
		this.tag = tag;
		this.priority = priority;
		this.value = value;
		this.eventName = eventName;
		// Starts from the current time; the next steps shift it so the stored Date is not the true
		// instant but one that reads as the target zone's wall-clock time when shown in the local
		// zone.
		final Calendar calendar = Calendar.getInstance();
		final TimeZone timeZone = calendar.getTimeZone();
		// 本地时区偏移
		final int offset = timeZone.getOffset(calendar.getTimeInMillis());
		// 目标时区偏移
		final int targetOffset = DataUtils.timeZone.getOffset(calendar
				.getTimeInMillis());
		// Both offsets are in milliseconds for this instant, daylight saving included; local UTC+0
		// and target UTC+8 give 28,800,000, moving the time eight hours forward.
		final int delta = targetOffset - offset;
		// 修正
		calendar.add(Calendar.MILLISECOND, delta);
		// 修正后的时间为目标时区时间
		this.time = calendar.getTime();
		this.sendState = 0;
	}

	/** 产生json形式(没有json数组)的value的字符串表示 */
	private String valueAsString() {
		// Byte arrays become Base64 without line breaks, matching the NO_WRAP decode in
		// parseValue; any other value, null included, goes through String.valueOf.
		if (value instanceof byte[]) {
			return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
		} else if (value instanceof JSONObject) {
			return ((JSONObject) value).toString();
		} else {
			return String.valueOf(value);
		}
	}

	/**
	 * 从Bundle中构造对象
	 * 
	 * @param bundle
	 *            存储的Bundle对象
	 */
	public Event(Bundle bundle) {
		reportPolicy = bundle.getInt(KEY_REPORT_POLICY);
		dataType = bundle.getInt(KEY_DATA_TYPE);
		dataPolicy = bundle.getInt(KEY_DATA_POLICY);
		tag = bundle.getString(KEY_TAG);
		eventName = bundle.getString(KEY_EVENT);
		priority = bundle.getInt(KEY_PRIORITY);
		// Restored from the stored milliseconds without a second zone shift, since toBundle saved
		// the already shifted time.
		time = new Date(bundle.getLong(KEY_TIME));
		// Missing keys read back as 0 or null, so a Bundle not made by toBundle may give a null
		// value or make parseValue throw.
		value = parseValue(bundle.getString(KEY_VALUE),
				bundle.getInt(KEY_VALUE_TYPE));
		this.sendState = 0;
	}

	/**
	 * 转化成Bundle类型
	 * 
	 * @return Bundle对象
	 */
	public Bundle toBundle() {
		final Bundle result = new Bundle();
		result.putInt(KEY_REPORT_POLICY, reportPolicy);
		result.putInt(KEY_DATA_TYPE, dataType);
		result.putInt(KEY_DATA_POLICY, dataPolicy);
		result.putString(KEY_TAG, tag);
		// Stored beside the string form so the Bundle constructor knows which parser to apply.
		result.putInt(KEY_VALUE_TYPE,
				StatKeys.JsonValueTypes.typeOf(dataType, value));
		result.putString(KEY_VALUE, valueAsString());
		result.putString(KEY_EVENT, eventName);
		result.putInt(KEY_PRIORITY, priority);
		result.putLong(KEY_TIME, time.getTime());
		return result;
	}

	/**
	 * 上报策略
	 * 
	 * @return 上报策略
	 */
	public int getReportPolicy() {
		return reportPolicy;
	}

	/**
	 * 数据的类型
	 * 
	 * @return 数据类型
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * 数据策略
	 * 
	 * @return 数据策略
	 */
	public int getDataPolicy() {
		return dataPolicy;
	}

	/**
	 * 获取事件的标签
	 * 
	 * @return 事件的标签
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 获取事件的优先级
	 * 
	 * @return 事件的优先级
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * 获取事件记录值
	 * 
	 * @return 事件的记录值
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * 获取事件的名称
	 * 
	 * @return 事件的名称
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * 获取事件发生时间
	 * 
	 * @return 事件发生时间
	 */
	public Date getTime() {
		return time;
	}

	/**
	 * 获取事件的发送状态
	 * 
	 * @return 事件的发送状态
	 */
	public int getSendState() {
		return sendState;
	}

	/**
	 * 设置优先级
	 * 
	 * @param priority
	 *            优先级
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * 设置事件发送状态
	 * 
	 * @param state
	 *            事件发送状态
	 */
	public void setSendState(int state) {
		sendState = state;
	}

	/**
	 * 返回事件的字符串表现
	 */
	@Override
	public String toString() {
		// Fields are joined with colons inside square brackets in this order; priority and
		// sendState are left out.
		StringBuilder builder = new StringBuilder("[");	//$NON-NLS-1$
		builder.append(reportPolicy);
		builder.append(":");	//$NON-NLS-1$
		builder.append(dataType);
		builder.append(":");	//$NON-NLS-1$
		builder.append(dataPolicy);
		builder.append(":");	//$NON-NLS-1$
		builder.append(tag);
		builder.append(":");	//$NON-NLS-1$
		builder.append(time);
		builder.append(":");	//$NON-NLS-1$
		builder.append(eventName);
		builder.append(":");	//$NON-NLS-1$
		builder.append(value);
		builder.append("]");	//$NON-NLS-1$
		return builder.toString();
	}

	/**
	 * The numeric version is turned into text first, so version 12 is stored as the string 12, not
	 * a number.
	 */
	public static String buildKey(String pkgName, int appVer, String key) {
		return buildJsonKey(pkgName, String.valueOf(appVer), key);
	}

	/**
	 * A JSONException from put is ignored, so the text still holds whichever entries were written
	 * before it.
	 */
	public static String buildJsonKey(String pkgName, String appVer, String key) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(KEY_PKG, pkgName);
			jsonObject.put(KEY_VER, appVer);
			jsonObject.put(KEY_KEY, key);
		} catch (JSONException e) {
		}
		return jsonObject.toString();
	}

	public static String buildKeyForContext(Context context, String key) {
		String pkgname = context.getPackageName();
		// The version comes from AppInfo.getVersionCode for the context's own package name.
		return buildKey(pkgname, AppInfo.getVersionCode(context, pkgname), key);
	}

	/**
	 * 根据策略将值转化成对象
	 * 
	 * @param value
	 *            值字符串
	 * @param valueType
	 *            值类型
	 * @return 对象值
	 */
	private Object parseValue(String value, int valueType) {
		// Each case reverses valueAsString for one type code; the numeric cases throw if the text
		// is not a valid number, while an unknown code or unparsable JSON falls through to null.
		switch (valueType) {
		case StatKeys.JsonValueTypes.TYPE_BYTE:
			return Byte.parseByte(value);
		case StatKeys.JsonValueTypes.TYPE_SHORT:
			return Short.parseShort(value);
		case StatKeys.JsonValueTypes.TYPE_INT:
			return Integer.parseInt(value);
		case StatKeys.JsonValueTypes.TYPE_LONG:
			return Long.parseLong(value);
		case StatKeys.JsonValueTypes.TYPE_FLOAT:
			return Float.parseFloat(value);
		case StatKeys.JsonValueTypes.TYPE_DOUBLE:
			return Double.parseDouble(value);
		case StatKeys.JsonValueTypes.TYPE_BIG_INTEGER:
			return new BigInteger(value);
		case StatKeys.JsonValueTypes.TYPE_BIG_DECIMAL:
			return new BigDecimal(value);
		case StatKeys.JsonValueTypes.TYPE_STRING:
			return value;
		case StatKeys.JsonValueTypes.TYPE_JSON_OBJECT:
			try {
				return new JSONObject(value);
			} catch (JSONException e) {
			}
			break;
		case StatKeys.JsonValueTypes.TYPE_BYTES:
			return Base64.decode(value, Base64.NO_WRAP);
		default:
		}
		return null;
	}

	/**
	 * Copies the policies, tag and priority from the EventData and leaves the event name null; the
	 * delegated constructor sets the shifted time and sendState.
	 */
	public Event(EventData eventData, Object value) {
		this(eventData.getReportPolicy(), eventData.getDataType(), eventData.getDataPolicy(), eventData.getTag(),
				eventData.getPriority(), value, null);
	}
}
