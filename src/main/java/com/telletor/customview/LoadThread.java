package com.telletor.customview;

import android.os.Message;

final class LoadThread extends Thread {

	private final TextPager owner;

	LoadThread(TextPager owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {

		try {
			// The read file is closed after paginate even if close already closed it.
			owner.paginate();
			owner.mappedBuffer.clear();
			owner.readFile.getChannel().close();
			owner.readFile.close();
			// The finish message is sent only when loading was not cancelled by close.
			if (owner.loading) {
				Message m = new Message();
				m.obj = "1001";
				m.what = owner.lines.size() / owner.linesPerPage;
				owner.handler.sendMessage(m);
			}
			owner.loading = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
