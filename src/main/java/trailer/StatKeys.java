/*
 * Groups the string keys and integer codes shared by the statistics code as constants in nested
 * classes of an interface, which makes each nested class implicitly public and static. Most groups
 * are plain constants. Four code groups carry a static check that accepts only their listed
 * values, and PriorityLevels carries a threshold test instead. JsonValueTypes also maps a runtime
 * value to its code, so callers can classify a value with typeOf and then test that code with
 * isValidType.
 */
package trailer;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.json.JSONObject;

public interface StatKeys {
    class SourceKeys {
        public static final String CRASH_KEY = "crash";
        public static final String DEFAULT_INPUT_KEY = "default_input";
        public static final String SYS_KEY = "sys";
    }

    class ChannelKeys {
        public static final String WF_KEY = "wf";
        public static final String MB_KEY = "mb";
        public static final String AL_KEY = "al";
        public static final String RNET_KEY = "rnet";
        public static final String DI_KEY = "di";
    }

    class UtilKeys {
        public static final String RT_KEY = "rt";
        public static final String UTILS_KEY = "utils";
    }


    class InstallTimeKeys {
        public static final String FIRST_INSTALL_TIME_KEY = "firstInstallTime";
        public static final String LAST_UPDATE_TIME_KEY = "lastUpdateTime";
    }

    class LifecycleKeys {
        public static final String ALIVE_KEY = "alive";
        public static final String START_KEY = "start";

        /**
         * Nested inside LifecycleKeys, so its constants are reached as LifecycleKeys.AppInfoKeys.
         * Its two prefix constants sit beside plain key names.
         */
        public class AppInfoKeys {
            public static final String APPINFO_PREFIX = "_appinfo_";
            public static final String AIP_PREFIX = "_aip_";

            public static final String TOTAL_KEY = "total";
            public static final String APP_INFO_KEY = "appInfo";
            public static final String SIGN_KEY = "sign";
            public static final String VERSION_KEY = "version";
            public static final String VN_KEY = "vn";
            public static final String VC_KEY = "vc";
            public static final String DATA_KEY = "data";
        }
    }

    public static class EventCodes {

        /**
         * Every code below begins with this prefix.
         */
        public static final String INS_PREFIX = "INS-";

        public static final String INS_CD = "INS-CD";
        public static final String INS_CDASD = "INS-CDASD";
        public static final String INS_UR = "INS-UR";
        public static final String INS_PU = "INS-PU";
        public static final String INS_FI = "INS-FI";
        public static final String INS_WD = "INS-WD";
        public static final String INS_UR_LC = "INS-UR-LC";
        public static final String INS_VC = "INS-VC";
    }

    class CrashKeys {
        public static final String EXCEPTION_CLASS_NAME_KEY = "exceptionClassName";
        public static final String EXCEPTION_MESSAGE_KEY = "exceptionMessage";
        public static final String PACKAGE_NAME_KEY = "packageName";
        public static final String SYSTEM_APP_KEY = "systemApp";
        public static final String THROW_CLASS_NAME_KEY = "throwClassName";
        public static final String THROW_LINE_NUMBER_KEY = "throwLineNumber";
        public static final String THROW_METHOD_NAME_KEY = "throwMethodName";
        public static final String TYPE_KEY = "type";
        public static final String VERSION_KEY = "version";
        public static final String CRASH_TYPE = "Crash";
        public static final int CRASH_TYPE_CODE = 1;
        public static final String COUNT_KEY = "count";
        public static final String MD5_KEY = "md5";
        public static final String VERSION_CODE_KEY = "versionCode";
        public static final String VERSION_NAME_KEY = "versionName";
    }

    class PiiTypes {
        public static final String ADDRESS_TYPE = "Address";
        public static final String EMAIL_TYPE = "Email";
        public static final String PHONE_NUMBER_TYPE = "PhoneNumber";
    }

    class ModeKeys {
        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;

        /**
         * Accepts exactly 0 through 3; any other value, including negatives, returns false.
         */
        public static boolean isValidMode(int mode) {
            return mode == 0 || 1 == mode || 2 == mode || 3 == mode;
        }
    }

    class PriorityLevels {
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_3 = 3;
        /**
         * Has the same value 3 as LEVEL_3, and it is this constant that isHighPriority compares
         * against.
         */
        public static final int LEVEL_3_ALT = 3;
        public static final int LEVEL_4 = 4;

        /**
         * True for 3 and above, so LEVEL_3 and LEVEL_4 pass and LEVEL_1 does not. Any larger
         * value, such as 7, also passes.
         */
        public static boolean isHighPriority(int priority) {
            return priority >= LEVEL_3_ALT;
        }
    }

    class ReportModes {
        public static final int REPORT_0 = 0;
        public static final int REPORT_1 = 1;
        public static final String REPORT_D_KEY = "d";
        public static final String REPORT_I_KEY = "i";
        public static final String REPORT_O_KEY = "o";
        public static final String REPORT_R_KEY = "r";

        /**
         * Only 0 and 1 are valid; the string keys d, i, o and r in this group are not checked by
         * it.
         */
        public static boolean isValidReportMode(int mode) {
            return mode == REPORT_0 || REPORT_1 == mode;
        }
    }

    class JsonValueTypes {
        public static final int TYPE_BYTE = 0;
        public static final int TYPE_SHORT = 1;
        public static final int TYPE_INT = 2;
        public static final int TYPE_LONG = 3;
        public static final int TYPE_FLOAT = 4;
        public static final int TYPE_DOUBLE = 5;
        public static final int TYPE_BIG_INTEGER = 6;
        public static final int TYPE_BIG_DECIMAL = 7;
        public static final int TYPE_STRING = 8;
        public static final int TYPE_JSON_OBJECT = 9;
        public static final int TYPE_BYTES = 10;

        /**
         * When input is 1, any value that is neither a JSONObject nor a Number returns -1 at once,
         * so a String or byte[] is rejected: typeOf(1, "x") is -1 while typeOf(0, "x") is 8.
         * Otherwise the checks run in order, and a Number subclass not listed, such as
         * AtomicInteger, falls through to -1. A null value fails every instanceof test and yields
         * -1 for any input.
         */
        public static int typeOf(int input, Object value) {
            if (1 == input && !(value instanceof JSONObject) && !(value instanceof Number)) {
                return -1;
            } else if (value instanceof String) {
                return TYPE_STRING;
            } else if (value instanceof byte[]) {
                return TYPE_BYTES;
            } else if (value instanceof JSONObject) {
                return TYPE_JSON_OBJECT;
            } else if (value instanceof Byte) {
                return TYPE_BYTE;
            } else if (value instanceof Short) {
                return TYPE_SHORT;
            } else if (value instanceof Integer) {
                return TYPE_INT;
            } else if (value instanceof Long) {
                return TYPE_LONG;
            } else if (value instanceof Float) {
                return TYPE_FLOAT;
            } else if (value instanceof Double) {
                return TYPE_DOUBLE;
            } else if (value instanceof BigInteger) {
                return TYPE_BIG_INTEGER;
            } else {
                return value instanceof BigDecimal ? TYPE_BIG_DECIMAL : -1;
            }

        }

        /**
         * Accepts the eleven codes 0 through 10, which is every result typeOf can give except -1.
         */
        public static boolean isValidType(int jsonType) {
            return jsonType == TYPE_BYTE || TYPE_SHORT == jsonType || TYPE_INT == jsonType || TYPE_LONG == jsonType || TYPE_FLOAT == jsonType || TYPE_DOUBLE == jsonType || TYPE_BIG_INTEGER == jsonType || TYPE_BIG_DECIMAL == jsonType || TYPE_STRING == jsonType || TYPE_JSON_OBJECT == jsonType || TYPE_BYTES == jsonType;
        }
    }

    class NetworkTypes {
        public static final int NET_0 = 0;
        public static final int NET_1 = 1;
        public static final int NET_3 = 3;

        /**
         * Only 0, 1 and 3 are valid; 2 is rejected.
         */
        public static boolean isValidNetworkType(int network) {
            return network == NET_0 || NET_1 == network || NET_3 == network;
        }
    }
}
