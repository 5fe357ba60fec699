package trailer;

/**
 * The fixed fields of a kind of event, see Event(EventData, Object).
 */
public interface EventData {
	int getReportPolicy();

	int getDataType();

	int getDataPolicy();

	String getTag();

	int getPriority();
}
