package com.fenraren.activity.qualityapplications;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 界面刷新控制：加入的每个UICommand由一个轮询线程定时向其Handler发消息（按钮借此刷新下载进度），
 * 直到按ID移除；没有命令时线程结束。
 */
public class UIController {
	private static UIController uiController = null;

	/** 轮询间隔（毫秒） */
	private static final long LOOP_TIME = 500;

	private final List<UICommand> array_loopCmd = new ArrayList<UICommand>();

	private ControlThread loopThread = null;

	public static synchronized UIController getInstance() {
		if (uiController == null) {
			uiController = new UIController();
		}
		return uiController;
	}

	/**
	 * 加入轮询命令
	 */
	public synchronized void addLoopCommand(UICommand cmd) {
		array_loopCmd.add(cmd);
		if (loopThread == null) {
			loopThread = new LoopThread();
			loopThread.start();
		}
	}

	/**
	 * 按ID移除轮询命令
	 */
	public synchronized void removeLoopCmd(String id) {
		Iterator<UICommand> iterator = array_loopCmd.iterator();
		while (iterator.hasNext()) {
			if (iterator.next()._id.equals(id)) {
				iterator.remove();
			}
		}
	}

	/**
	 * 清空所有命令并停止轮询线程
	 */
	public synchronized void destroyAllThread() {
		array_loopCmd.clear();
		if (loopThread != null) {
			loopThread._isRun = false;
			loopThread.interrupt();
			loopThread = null;
		}
	}

	private class LoopThread extends ControlThread {
		@Override
		public void run() {
			while (_isRun) {
				try {
					Thread.sleep(LOOP_TIME);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (UIController.this) {
					if (!_isRun) {
						return;
					}
					if (array_loopCmd.isEmpty()) {
						_isRun = false;
						loopThread = null;
						return;
					}
					if (!_isSleep) {
						for (UICommand cmd : array_loopCmd) {
							cmd._handler.sendEmptyMessage(0);
						}
					}
				}
			}
		}
	}
}
