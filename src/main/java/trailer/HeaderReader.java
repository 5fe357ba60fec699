package trailer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HeaderReader {

	/**
	 * Reads the header length that follows the header (DataWriter.writeInt): the header's bytes
	 * plus these 4.
	 */
	public static int readHeaderLength(InputStream in) throws IOException {
		return new DataInputStream(in).readInt();
	}
}
