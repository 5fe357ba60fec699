package trailer;

import android.content.Context;

/**
 * Posts a feedback message to the feedback URL on the calling thread.
 */
public class FeedbackSender {

	public static void send(Context context, String msg) throws Exception {
		byte[] answer = ServiceConfig.post(context, ServiceConfig.urlProvider.getSERVICE_URL_FEEDBACK(),
				ServiceConfig.newBody(context).put("msg", msg));
		if (answer == null) {
			throw new DownloadException(9, "feedback not sent");
		}
	}
}
