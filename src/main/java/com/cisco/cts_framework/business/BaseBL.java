/*
 * Runs batches of API requests, each described by ObjectForAPICall entries, on shared five-thread
 * pools, parses each response and hands the filled batch back to the subclass. A subclass supplies
 * the batch through getDetailsForAPICall and receives it in afterParsingCompleted; startLoadData
 * picks a pool and submits an HttpDownloaderRunnable. Before downloading, that runnable holds a
 * static lock and may park on dialogCondition while an error dialog is up, or on authCondition
 * while AuthenticationBL reports authentication in progress. Failures go to handleExceptions,
 * which keeps a static failure count shared by all instances. It then either continues at once or
 * shows an error dialog whose close event (type 3) resumes the recorded next step through
 * handleEvent. Most UI callbacks are posted through runOnUiThread, which drops them when the
 * activity is finishing or destroyed.
 */
package com.cisco.cts_framework.business;

import android.content.Context;
import android.os.Bundle;

import com.cisco.cts_framework.activities.Base;
import com.cisco.cts_framework.activities.BaseLauncher;
import com.cisco.cts_framework.activities.WeakBaseContext;
import com.cisco.cts_framework.common.FrameworkConstants;
import com.cisco.cts_framework.common.Tools;
import com.cisco.cts_framework.dataobjects.AppSettingsDao;
import com.cisco.cts_framework.dataobjects.ObjectForAPICall;
import com.cisco.cts_framework.dataobjects.ResponseDao;
import com.cisco.cts_framework.events.EventInterface;
import com.cisco.cts_framework.events.EventListenerInterface;
import com.cisco.cts_framework.events.EventSupport;
import com.cisco.cts_framework.exceptions.AuthorizationException;
import com.cisco.cts_framework.exceptions.NetworkNotAvailableException;
import com.cisco.cts_framework.exceptions.TooManyContractsException;
import com.cisco.cts_framework.exceptions.TsmapBackendFailedException;
import com.cisco.cts_framework.exceptions.TsmapException;
import com.cisco.cts_framework.logging.CTSLogger;
import com.cisco.cts_framework.parsers.BaseParserInterface;
import com.cisco.cts_framework.parsers.BaseSAXHandler;
import com.cisco.cts_framework.webaccess.HttpHelper;
import com.cisco.cts_msdk.exception.RefreshTokenException;
import com.cisco.swtg_android.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * This class provides the framework for making API calls to the service
 * requests as background threads and managing states after the thread
 * operation completes. When the state changes the functions are executed on
 * the UI thread so the application does not block or stall
 */
public abstract class BaseBL extends WeakBaseContext implements
		EventListenerInterface {

	/**
	 * Shared by every instance. initializeBackgroundThreadPool creates it lazily and creates it
	 * again after shutDownThreadPool has shut it down.
	 */
	public static ExecutorService executorServiceBackgroundThreadPool;
	/**
	 * Used for batches that isRunInBackground rejects. It is still a plain five-thread executor,
	 * so its tasks also run off the UI thread.
	 */
	public static ExecutorService executorServiceMainThreadPool;

	/**
	 * Consecutive failures across all instances. handleExceptions increments it. It goes back to 0
	 * after a fully successful batch, on TooManyContractsException, and once the limit has been
	 * exceeded.
	 */
	private static int exceptionCount = 0;
	/**
	 * The count must be greater than this value, so the sixth consecutive failure (6 > 5) brings
	 * up the fatal-error dialog.
	 */
	private static int maxExceptionCount = 5;

	/**
	 * Follow-up for the error dialog currently tracked. showErrorDialog sets it, and handleEvent
	 * consumes and clears it. Because it is static, a second dialog shown before the first closes
	 * overwrites it.
	 */
	private static DialogData dialogData = null;

	/**
	 * Created once by initializeThreadLock. Downloader threads hold it while checking the dialog
	 * and auth gates. Both conditions belong to it, so await releases the lock while a thread
	 * waits.
	 */
	protected static Lock threadLock = null;
	protected static Condition authCondition = null;
	protected static Condition dialogCondition = null;

	/**
	 * True from showErrorDialog until unlockDialogThreads. Downloader threads read it under
	 * threadLock to decide whether to wait on dialogCondition.
	 */
	private static boolean isShowingErrorDialog = false;

	/**
	 * Records that the TsmapException path showed a dialog after already posting
	 * afterParsingCompleted, so handleEvent does not post it a second time.
	 */
	private boolean tsmapExceptionThrown = false;

	/**
	 * Remembers the batch and failing index an error dialog belongs to, and which step handleEvent
	 * runs once the dialog is dismissed.
	 */
	class DialogData {
		/**
		 * Values for nextState. handleEvent switches on them, and any value it does not match,
		 * such as ACTION_NONE, reaches its default case and does nothing.
		 */
		private static final int ACTION_NONE = 0;
		private static final int ACTION_CONTINUE_AUTHENTICATION_ERROR_RECOVERY_AFTER_DIALOG = 1;
		private static final int ACTION_CONTINUE_PARSING_AFTER_DIALOG = 2;
		private static final int ACTION_CONTINUE_APPLICATION_ERROR_AFTER_DIALOG = 3;

		private int nextState;
		private ObjectForAPICall[] objAPICall;
		private int apiIndex;

		protected DialogData(ObjectForAPICall[] objAPICall, int apiindex,
				int nextState) {
			this.nextState = nextState;
			this.objAPICall = objAPICall;
			this.apiIndex = apiindex;
		}

		public int getNextstate() {
			return nextState;
		}

		public int getApinIndex() {
			return this.apiIndex;
		}

		public ObjectForAPICall[] getObjectForApiCall() {
			return objAPICall;
		}
	}

	/**
	 * Runs on the UI thread with the array returned by getDetailsForAPICall. On error paths,
	 * entries after the failing one carry no response from this run.
	 */
	public abstract void afterParsingCompleted(ObjectForAPICall[] objAPICall);

	/**
	 * Supplies the batch for startLoadData. Its first element must be non-null, because
	 * startLoadData reads objAPICall[0] directly.
	 */
	public abstract ObjectForAPICall[] getDetailsForAPICall();

	public BaseBL(Base context) {
		super(context);
	}

	protected BaseBL() {
		this(null);
	}

	/**
	 * Creates the static lock and its two conditions the first time any instance starts loading.
	 * Later calls keep the existing objects, so threads already waiting can still be signalled.
	 */
	protected synchronized void initializeThreadLock() {

		if (threadLock == null) {
			CTSLogger.logMessage("BaseBL", "Initializing threadLock");

			threadLock = new ReentrantLock();
			authCondition = threadLock.newCondition();
			dialogCondition = threadLock.newCondition();
		}

	}

	/**
	 * Static synchronized, so this flag is guarded by the class monitor it shares with
	 * getIsShowingErrorDialog.
	 */
	public static synchronized void setIsShowingErrorDialog(
			boolean isShowingDialog) {
		isShowingErrorDialog = isShowingDialog;
	}

	public static synchronized boolean getIsShowingErrorDialog() {
		return isShowingErrorDialog;
	}

	/**
	 * Builds a new five-thread pool when none exists or when the previous one was shut down, so
	 * requests can run again after stopAllServiceCalls.
	 */
	private synchronized void initializeBackgroundThreadPool() {
		if ((executorServiceBackgroundThreadPool == null)
				|| executorServiceBackgroundThreadPool.isShutdown()) {
			CTSLogger.logMessage("BaseBL", "Initializing background thread pool");
			executorServiceBackgroundThreadPool = Executors
					.newFixedThreadPool(5);
		}
	}

	private synchronized void initializeMainThreadPool() {
		if ((executorServiceMainThreadPool == null)
				|| executorServiceMainThreadPool.isShutdown()) {

			CTSLogger.logMessage("BaseBL", "Initializing main thread pool");
			executorServiceMainThreadPool = Executors
					.newFixedThreadPool(5);
		}
	}

	/**
	 * Submits the whole batch as one task. Any exception while creating or submitting it is only
	 * logged, and then neither the batch nor any callback runs.
	 */
	private void startBackgroundThread(final ObjectForAPICall[] objAPICall) {
		initializeBackgroundThreadPool();

		try {
			CTSLogger.logDebugMessage("BaseBL Starting background thread");
			HttpDownloaderRunnable downloader = new HttpDownloaderRunnable(
					getContext(), objAPICall);
			executorServiceBackgroundThreadPool.execute(downloader);
		} catch (Exception e) {
			CTSLogger.logErrorMessage("BaseBL Error whilst creating background thread "
					+ e.toString());
		}
	}

	/**
	 * Range test on the request code, 29 through 69 inclusive. So 29 and 69 give true, while 28
	 * and 70 give false.
	 */
	public boolean isInCommunityApiRange(ObjectForAPICall objAPICall) {
		boolean inCommunityEndpointRange = false;

		// need to know if we have been trying to hit any of the deprecated
		// native community endpoints
		if ((objAPICall.reqForAPI >= 29)
				&& (objAPICall.reqForAPI < 70)) {
			// deprecated native community request caught
			inCommunityEndpointRange = true;
			CTSLogger.logDebugMessage("*** deprecated native request caught! REQUEST code: "
					+ objAPICall.reqForAPI);
		}

		return inCommunityEndpointRange;
	}

	/**
	 * Entry point for subclasses. The lock must exist before any runnable reaches
	 * threadLock.lock(), which is why initializeThreadLock runs first. Only the first element's
	 * code decides the community check.
	 */
	public void startLoadData() {
		initializeThreadLock();

		final ObjectForAPICall[] objAPICall = getDetailsForAPICall();

		// need first to check our display mode if a community call need
		// to keep checking if we're still in web or native to continue the
		// service call.
		if (isInCommunityApiRange(objAPICall[0])) {// 29-69
			// If this mode equals "web" in any case, no request is sent and the activity moves to
			// the home screen instead. A null mode lets the call go ahead.
			String communityDisplayMode = AppSettingsDao.CSCDisplayMode;
			if ((communityDisplayMode != null)
					&& communityDisplayMode
							.equalsIgnoreCase("web")) {
				getContext().continueToHomeScreen(null, null);

				return;
			}
		}

		// The whole batch goes to a single pool. One entry that refuses background running sends
		// it to the main pool, unless the first entry's code is 69.
		if (isRunInBackground(objAPICall)) {
			startBackgroundThread(objAPICall);
		} else {
			initializeMainThreadPool();

			try {
				HttpDownloaderRunnable downloader = new HttpDownloaderRunnable(
						getContext(), objAPICall);
				executorServiceMainThreadPool.execute(downloader);
			} catch (Exception e) {
				CTSLogger.logErrorMessage("BaseBL Error whilst creating thread "
						+ e.toString());
			}
		}
	}

	// Users of this class may override this method to load data from their own
	// caches
	protected InputStream loadImageFromCacheIfAvailable(
			ObjectForAPICall apiCall) {
		// Null makes the downloader go on to the network or the data cache. A non-null stream is
		// parsed as it is and never passed to saveResponseToCache.
		return null;
	}

	// Users of this class may override this method to store data within their
	// own caches
	protected InputStream saveResponseToCache(ObjectForAPICall apiCall,
			InputStream responseStream) {
		// Null keeps the original response stream. A non-null result replaces it, so an override
		// that reads responseStream must return a fresh stream for parsing.
		return null;
	}

	// Users of this class may override this method to determine if their
	// requests can be loaded from their own caches
	protected boolean canLoadDataFromCache(ObjectForAPICall apiCall) {
		// Only consulted while the network is unavailable. False makes the downloader throw
		// NetworkNotAvailableException for this entry, which fails the whole batch.
		return false;
	}

	// Users of this class may override this method to load data from their own
	// caches
	protected InputStream loadDataFromCache(ObjectForAPICall apiCall) {
		// Only used when canLoadDataFromCache is true and the network is down. Null leaves the
		// entry with an empty ResponseDao and skips parsing.
		return null;
	}

	/**
	 * Routes a downloader failure by exception type. The shared counter is updated under the class
	 * monitor first, so the limit check wins over the type-specific branches. Each branch either
	 * continues at once or shows a dialog and leaves the follow-up in dialogData for handleEvent.
	 * Anything thrown while handling, such as a missing resource, is only logged.
	 */
	public synchronized void handleExceptions(Exception e,
			final ObjectForAPICall[] objAPICall, final int apiindex) {
		try {
			boolean maxExceptionsReached;
			synchronized (BaseBL.class) {
			if (e instanceof TooManyContractsException) { // since it is not an
															// exception,
															// exceptioncount
															// must be reset
				exceptionCount = 0;
			} else {
				exceptionCount++;
			}

			// Example: after five earlier failures this one makes the count 6, and 6 > 5, so the
			// fatal dialog is shown and counting restarts at 0.
			maxExceptionsReached = exceptionCount > maxExceptionCount;
			if (maxExceptionsReached) {
				exceptionCount = 0;
			}
			}

			if (maxExceptionsReached) {
				CTSLogger.logErrorMessage("BaseBL Exception Max exceptions caught:",
						e);

				// When this dialog closes, handleEvent calls continueApplicationError, which stops
				// all pools instead of continuing the batch.
				showErrorDialog(objAPICall, apiindex, DialogData.ACTION_CONTINUE_APPLICATION_ERROR_AFTER_DIALOG, getContext()
						.getResources().getString(
								R.string.cisco_fatal_error), getContext()
						.getResources().getString(
								R.string.cisco_fatal_error));

			} else if (e instanceof AuthorizationException) {
				CTSLogger.logErrorMessage("BaseBL: Authorization Exception "
						+ e.getMessage(), e);

				// Without a dialog, recovery starts immediately. With one, it waits until
				// handleEvent receives the close event.
				if (isErrorDialogRequired(objAPICall, apiindex)) {

					showErrorDialog(objAPICall, apiindex, DialogData.ACTION_CONTINUE_AUTHENTICATION_ERROR_RECOVERY_AFTER_DIALOG,

					getContext().getResources().getString(
							R.string.Authentication_Error), getContext()
							.getResources().getString(
									R.string.Authentication_Error));
				} else {
					continueAuthenticationFailureErrorRecovery(objAPICall, apiindex);
				}


			} else if (e instanceof RefreshTokenException) {
				CTSLogger.logErrorMessage("BaseBL: Refresh Token Exception "
						+ e.getMessage(), e);

                if (isErrorDialogRequired(objAPICall, apiindex)) {

                    showErrorDialog(objAPICall, apiindex, DialogData.ACTION_CONTINUE_AUTHENTICATION_ERROR_RECOVERY_AFTER_DIALOG,
                    getContext().getResources().getString(
                            R.string.Authentication_Error), getContext()
                            .getResources().getString(
                                    R.string.Authentication_Error));

                } else {
                   continueAuthenticationFailureErrorRecovery(objAPICall, apiindex);
                }

			} else if (e instanceof TsmapException) {
				// Stored before the dialog appears. afterParsingCompleted is posted below whether
				// or not a dialog is shown, and this flag stops handleEvent from posting it again.
				tsmapExceptionThrown = isErrorDialogRequired(objAPICall, apiindex);
				CTSLogger.logErrorMessage(
						"BaseBL: Tsmap Exception: ErrorDescription="
								+ ((TsmapException) e)
										.getErrorDescription()
								+ " ErrorName="
								+ ((TsmapException) e).getErrorName(), e);
				if (isErrorDialogRequired(objAPICall, apiindex)) {
					// The description gets AppSettingsDao.serverMessage appended after a blank
					// line when that message is a valid string. A title and message set on the
					// failing entry override both inside showErrorDialog.
					showErrorDialog(objAPICall, apiindex, DialogData.ACTION_CONTINUE_PARSING_AFTER_DIALOG,

					getContext().getResources().getString(
							R.string.Server_Connection_Error), Tools
							.isValidString(AppSettingsDao.serverMessage) ? getContext()
							.getResources().getString(
									R.string.Server_Connection_Error_Desc)
							+ "\n\n" + AppSettingsDao.serverMessage : getContext()
							.getResources().getString(
									R.string.Server_Connection_Error_Desc));
				}

				continueAfterParsingCompleted(objAPICall);

			} else if (e instanceof NetworkNotAvailableException
					|| e instanceof IOException) {
				// IOException counts as a network failure here, so an I/O error while reading or
				// closing a stream also gets the network dialog.
				CTSLogger.logErrorMessage(
						"BaseBL: Network Not Available Exception:"
								+ e.getMessage(), e);
				if (isErrorDialogRequired(objAPICall, apiindex)) {
					showErrorDialog(objAPICall, apiindex, DialogData.ACTION_CONTINUE_PARSING_AFTER_DIALOG,

					getContext().getResources().getString(
							R.string.Network_Connection_Error), getContext()
							.getResources().getString(
									R.string.Network_Connection_Error_Desc));
				} else {
					continueAfterParsingCompleted(objAPICall);
				}
			} else if (e instanceof TooManyContractsException) {
				// Not counted as a failure. Only URLs containing "srm/search" get the custom texts
				// and the subclass callback; for other URLs no further step is taken.
				if (objAPICall[apiindex].url
						.contains("srm/search")) {
					objAPICall[apiindex]
							.setErrorDialogTitle(getContext().getString(
									R.string.too_many_contracts_title));
					objAPICall[apiindex]
							.setErrorDialogMsg(getContext().getString(
									R.string.custom_too_many_contracts_message));
					continueAfterParsingCompleted(objAPICall);
				}
			} else if (e instanceof TsmapBackendFailedException) {
				if (isErrorDialogRequired(objAPICall, apiindex)) {
					showErrorDialog(objAPICall, apiindex, DialogData.ACTION_CONTINUE_PARSING_AFTER_DIALOG,

					getContext().getResources().getString(
							R.string.Server_Connection_Error), Tools
							.isValidString(AppSettingsDao.serverMessage) ? getContext()
							.getResources().getString(
									R.string.Server_Connection_Error_Desc)
							+ "\n\n" + AppSettingsDao.serverMessage : getContext()
							.getResources().getString(
									R.string.Server_Connection_Error_Desc));
				} else {
					continueAfterParsingCompleted(objAPICall);
				}
			} else {
				// Catch-all branch, including parser errors. It shows the same server-error dialog
				// as TsmapBackendFailedException.
				CTSLogger.logErrorMessage("BaseBL Exception:" + e.getMessage(),
						e);

				if (isErrorDialogRequired(objAPICall, apiindex)) {
					showErrorDialog(objAPICall, apiindex, DialogData.ACTION_CONTINUE_PARSING_AFTER_DIALOG,

					getContext().getResources().getString(
							R.string.Server_Connection_Error), Tools
							.isValidString(AppSettingsDao.serverMessage) ? getContext()
							.getResources().getString(
									R.string.Server_Connection_Error_Desc)
							+ "\n\n" + AppSettingsDao.serverMessage : getContext()
							.getResources().getString(
									R.string.Server_Connection_Error_Desc));

				} else {
					continueAfterParsingCompleted(objAPICall);
				}
			}

		} catch (Exception generalException) {
			CTSLogger.logMessage(
					"Error Handling Exception",
					generalException.toString());
		}
	}

	/**
	 * Reached after the fatal dialog closes. It shuts down both pools, resets login state and lets
	 * the activity handle the application error on the UI thread.
	 */
	public void continueApplicationError() {
		CTSLogger.logDebugMessage("BaseBL continueApplicationError()");

		stopAllServiceCalls();

		AuthenticationBL.getInstance().resetLoginState(getContext());

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContext().applicationError();
			}
		});
	}

	/**
	 * Passes the failed batch and its index to AuthenticationBL, which decides how to recover.
	 */
	public void continueAuthenticationFailureErrorRecovery(
			final ObjectForAPICall[] objAPICall, final int apiindex) {
		CTSLogger.logDebugMessage("BaseBL continueAuthenticationFailureErrorRecovery()");
		AuthenticationBL.getInstance().authenticationErrorRecovery(getContext(),
				objAPICall, apiindex);
	}

	/**
	 * If the activity is null, finishing or destroyed, the runnable is dropped and only a log line
	 * is written, so the callback is lost.
	 */
	public void runOnUiThread(Runnable runnable) {
		Base activity = getCurrentContext();
		if (activity == null) {
			CTSLogger.logErrorMessage("BaseBL.runOnUiThread - error activity already finished");
		} else {
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * Returns the bound activity only while it is still usable; otherwise returns null.
	 */
	public Base getCurrentContext() {

		Base activity = getContext();
		if (activity == null) {
			activity = null;
		} else {
			if (activity.isFinishing() || activity.isDestroyed) {
				activity = null;
			}
		}

		return activity;
	}

	/**
	 * Used by the error paths. Unlike the success path in HttpDownloaderRunnable, it goes through
	 * runOnUiThread and is skipped for a finished activity.
	 */
	public void continueAfterParsingCompleted(final ObjectForAPICall[] objAPICall) {
		CTSLogger.logDebugMessage("BaseBL continueAfterParsingCompleted()");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				afterParsingCompleted(objAPICall);
			}
		});
	}

	/**
	 * Runs when the loader is cancelled (event type 2). shutdownNow interrupts running downloads
	 * and discards queued ones, and then the activity finishes.
	 */
	public void continueProgressCancelled() {
		CTSLogger.logMessage("BaseBL",
				"User cancel closing thread pool and finishing activity "
						+ getContext().getClass().getName());

		stopAllServiceCalls();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContext().finish();
			}
		});
	}

	public void updateLogInButton() {
		CTSLogger.logDebugMessage("BaseBL updateLoginButton()");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContext().updateLogInButton();
			}
		});
	}

	/**
	 * Hides the loader, clears the saved extras and shuts down both pools before the transition,
	 * so nothing queued runs after moving to the home screen.
	 */
	public void authenticationFailureContinueToHomeScreen() {
		CTSLogger.logMessage("BaseBL", "authenticationFailureContinueToHomeScreen()");

		forceHideLoader();

		FrameworkConstants.vecSavedExtras.clear();

		shutDownThreadPool();

		CTSLogger.logDebugMessage("BaseBL authenticationFailureContinueLogout() - transitioning to home screen");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContext().continueToHomeScreen(null, null);
			}
		});
	}

	public void afterServiceContractParsingCompleted(
			final ObjectForAPICall[] objAPICall) {
		CTSLogger.logDebugMessage("BaseBL afterServiceContractParsingCompleted()");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContext().afterServiceContractParsingCompleted(objAPICall);
			}
		});
	}

	public void afterLogoutParsingCompleted(final ObjectForAPICall[] objAPICall) {
		CTSLogger.logDebugMessage("BaseBL afterLogoutParsingCompleted()");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContext().afterLogoutParsingCompleted(objAPICall);
			}
		});
	}

	/**
	 * Posted because view state may only be changed on the UI thread.
	 */
	public void headerFooterButtonsSetEnabled(final boolean enable) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getContext().headerFooterButtonsSetEnabled(enable);
			}
		});

	}

	/**
	 * Clears the dialog flag first and then wakes every thread parked in dialogThreadWait.
	 * signalAll requires holding threadLock, which is why it is locked here. Woken threads
	 * reacquire the lock one at a time.
	 */
	public synchronized void unlockDialogThreads() {

		setIsShowingErrorDialog(false);

		try {
			if (threadLock != null && dialogCondition != null) {
				CTSLogger.logDebugMessage("BaseBL unlockDialogThreads() Locking ThreadLock");
				threadLock.lock();

				dialogCondition.signalAll();

			}

		} catch (Exception e) {
			CTSLogger.logErrorMessage("BaseBLunlockDialogThreads() Exception");
			e.printStackTrace();

		} finally {
			CTSLogger.logDebugMessage("BaseBL unlockDialogThreads() UnLocking threads");

			if (threadLock != null)
				threadLock.unlock();
		}
	}

	@Override
	public void handleEvent(EventInterface event) {
		CTSLogger.logMessage("BaseBL", getClass().getName() + " Event: "
				+ event.getMessage());

		// 2 = loader cancelled, 3 = error dialog closed
		if (event.getType() == 2) {
			continueProgressCancelled();
		} else if (event.getType() == 3) {
			// dialogData is static, so the close event acts on the most recently shown dialog,
			// whichever instance receives it.
			if (dialogData != null) {
				switch (dialogData.getNextstate()) {
				case DialogData.ACTION_CONTINUE_APPLICATION_ERROR_AFTER_DIALOG:
					continueApplicationError();
					break;

				case DialogData.ACTION_CONTINUE_AUTHENTICATION_ERROR_RECOVERY_AFTER_DIALOG:
					continueAuthenticationFailureErrorRecovery(dialogData.getObjectForApiCall(),
							dialogData.getApinIndex());
					break;

				case DialogData.ACTION_CONTINUE_PARSING_AFTER_DIALOG:
					// False means the TsmapException path did not post afterParsingCompleted, so
					// it is posted now. True means it was already posted, so the flag is only
					// reset.
					if(tsmapExceptionThrown == false) {
						continueAfterParsingCompleted(dialogData.getObjectForApiCall());
					} else {
						tsmapExceptionThrown = false;
					}
					break;

				default:
					break;
				}

			}

			// Cleared before waiting threads are woken, so new dialogData set by a woken thread
			// that fails again is not erased.
			dialogData = null;
			unlockDialogThreads();
		}
	}

	/**
	 * shutdownNow interrupts running downloader tasks and drops queued ones. The init methods
	 * create fresh pools on the next request.
	 */
	private static void shutDownThreadPool() {
		if (executorServiceMainThreadPool != null) {
			executorServiceMainThreadPool.shutdownNow();
		}

		if (executorServiceBackgroundThreadPool != null) {
			executorServiceBackgroundThreadPool.shutdownNow();
		}
	}

	/**
	 * Static, so one call stops the calls of every instance. Exceptions during shutdown are only
	 * logged.
	 */
	public static void stopAllServiceCalls() {
		try {
			shutDownThreadPool();
		} catch (Exception e) {
			CTSLogger.logMessage("BaseBL",
					"Error occured in stopAllServiceCalls() " + e.toString());
		}
	}

	/**
	 * Becomes true at the first entry with one of the listed codes. A null or empty array gives
	 * false, and entries must be non-null.
	 */
	public boolean isAuthenticationRequired(ObjectForAPICall[] objAPICall) {
		boolean authenticationRequired = false;

		for (int i = 0; objAPICall != null && i < objAPICall.length; ++i) {
			if (objAPICall[i].reqForAPI == 60
					|| objAPICall[i].reqForAPI == 59
					|| objAPICall[i].reqForAPI == 55
					|| objAPICall[i].reqForAPI == 56
					|| objAPICall[i].reqForAPI == 53
					|| objAPICall[i].reqForAPI == 51
					|| objAPICall[i].reqForAPI == 52
					|| objAPICall[i].reqForAPI == 50
					|| objAPICall[i].reqForAPI == 54
					|| objAPICall[i].reqForAPI == 67
					|| objAPICall[i].reqForAPI == 68
					|| objAPICall[i].reqForAPI == 71
					|| objAPICall[i].reqForAPI == 15
					|| objAPICall[i].reqForAPI == 16
					|| objAPICall[i].reqForAPI == 17) {

				authenticationRequired = true;
				break;
			}
		}

		return authenticationRequired;
	}

	/**
	 * Defaults to true, so a null or empty batch runs in the background pool. Example: codes [69,
	 * x] stay true even if x refuses; [5, 7] become false if 7's entry returns false.
	 */
	private boolean isRunInBackground (ObjectForAPICall [] objAPICall){
		boolean isRunInBackground = true;

		if (objAPICall != null && objAPICall.length > 0 && objAPICall[0] != null && objAPICall[0].reqForAPI == 69) {
			isRunInBackground = true;
		} else

		{
			for (int i = 0; objAPICall != null && i < objAPICall.length; ++i) {
				if (objAPICall[i].isRunInBackground() == false) {
					isRunInBackground = false;
					break;
				}
			}
		}

		return isRunInBackground;
	}

	/**
	 * Null is never anonymous; only the six listed codes are.
	 */
	public static boolean isAnonymousCall(Integer reqForAPI) {
		boolean result = false;

		if (reqForAPI != null
				&& (reqForAPI.intValue() == 7
				|| reqForAPI.intValue() == 1
				|| reqForAPI.intValue() == 2
				|| reqForAPI.intValue() == 0
				|| reqForAPI.intValue() == 3
				|| reqForAPI.intValue() == 4)) {
			result = true;
		}

		return result;
	}

	/**
	 * Example: codes [1, 3] give true, while [1, 50] stop at the second entry with false. A null
	 * array also gives true.
	 */
	public static boolean isAnonymousApiArray(ObjectForAPICall[] objAPICall) {
		boolean result = true;

		// if array is empty - assume anonymous
		for (int i = 0; objAPICall != null && i < objAPICall.length; i++) {

			if (!isAnonymousCall(objAPICall[i].reqForAPI)) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * When the network is up, sends the metrics request on its own thread. If a tracking ID is
	 * also set, it logs an analytics event whose Action is the last path segment of the URL. The
	 * context must be a Base because of the cast.
	 */
	public void postActivityMetrics(Context context, ObjectForAPICall objForAPICall) {
		if (((Base) context).isNetworkAvailable()) {
			(new HttpDirectCall(context, objForAPICall)).start();

			// record the event with Firebase Analytics
			if (!Tools.isValidString(AppSettingsDao.trackingId)) {
				CTSLogger.logErrorMessage("sendGAInfo - do not have valid tracking ID - will not send event");
			} else {

				String[] actionStrings = objForAPICall.url.split("/");
				// A URL made only of slashes splits into an empty array, which this guard skips.
				// split also drops trailing empty parts, so "a/b/" still gives "b".
				if (actionStrings.length > 0) {
					String actionStr = actionStrings[actionStrings.length - 1];
					CTSLogger.logMessage("postActivityMetrics", " actionStr == " + actionStr);
					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
					Bundle bundle = new Bundle();
					bundle.putString("Action", actionStr);
					bundle.putString("category", "clientActivity");
					bundle.putString("Label", "Android");
					mFirebaseAnalytics.logEvent("postActivityMetrics", bundle);
				}
			}
		}
	}

	/**
	 * Fire-and-forget: the response is neither parsed nor delivered, and nothing is sent without a
	 * connection.
	 */
	public void executeDirect(Context context, ObjectForAPICall objForAPICall) {
		if (Tools.isNetworkConnected(context)) {
			(new HttpDirectCall(context, objForAPICall)).start();
		}
	}

	/**
	 * A separate thread per call, outside the pools, so shutDownThreadPool does not stop it.
	 */
	class HttpDirectCall extends Thread {
		private ObjectForAPICall objAPICall;
		private Context context;

		public HttpDirectCall(Context context, ObjectForAPICall objAPICall) {
			this.objAPICall = objAPICall;
			this.context = context;
		}

		@Override
		public void run() {
			HttpHelper httpHelper = null;

			try {
				httpHelper = new HttpHelper();

				// Only "POST" and "GET", compared case-sensitively, are sent; any other reqType
				// sends nothing.
				if (objAPICall.reqType.equals("POST")) {
					httpHelper.postData(objAPICall.url, objAPICall.parameters,
							objAPICall.reqForAPI);
				} else if (objAPICall.reqType.equals("GET")) {
					httpHelper.getData(objAPICall.url, objAPICall.reqForAPI);
				}

			} catch (Exception e) {
				CTSLogger.logMessage("BaseBL", "Exception occured while updating metrics: "
						+ e.toString());

			} finally {
				if (httpHelper != null) {
					try {
						httpHelper.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Processes one batch: it passes the dialog and auth gates under threadLock, then downloads,
	 * caches and parses each entry in order. At the end it posts afterParsingCompleted, or hands
	 * the first failure to handleExceptions.
	 */
	class HttpDownloaderRunnable implements Runnable {
		private Base context;
		private ObjectForAPICall[] objAPICall;

		public HttpDownloaderRunnable(Base context,
				ObjectForAPICall[] objAPICall) {
			this.context = context;
			this.objAPICall = objAPICall;
		}

		/**
		 * Must be called with threadLock held, because await releases it while waiting. Only a
		 * thread whose activity is on top of the stack waits. Others get false, and run drops
		 * their batch.
		 */
		private boolean authThreadWait() {
			boolean authThreadWaited = false;

			CTSLogger.logDebugMessage("BaseBL auth thread wait? "
					+ objAPICall[0].url);

			try {
				if (Base.isContextOntopOfStack(context)) {
					if (authCondition != null) {
						CTSLogger.logDebugMessage("BaseBL Thread waiting on auth...");
						authCondition.await();
						authThreadWaited = true;
					}

				} else {
					CTSLogger.logDebugMessage("BaseBL Background thread discarded");
				}

			} catch (InterruptedException e) {
				CTSLogger.logErrorMessage("BaseBLException while putting thread in auth wait");
			}

			return authThreadWaited;
		}

		/**
		 * Called with threadLock held. An interrupt, for example from shutdownNow, makes this
		 * return false, and the batch is abandoned without a callback.
		 */
		private boolean dialogThreadWait() {
			boolean dialogThreadWaited = false;

			CTSLogger.logDebugMessage("BaseBL dialog thread wait?"
					+ objAPICall[0].url);

			try {
				if (dialogCondition != null) {
					CTSLogger.logDebugMessage("BaseBL Thread waiting on dialog...");
					dialogCondition.await();
					dialogThreadWaited = true;
				}

			} catch (InterruptedException e) {
				CTSLogger.logErrorMessage("BaseBLException while putting thread in dialog wait");
			}

			return dialogThreadWaited;
		}

		@Override
		public void run() {

			boolean isAuthRequired = isAuthenticationRequired(objAPICall);

			if (isAuthRequired) {
				CTSLogger.logMessage("BaseBL", "Login required for this service - isLoggedin = "
						+ FrameworkConstants.isLoggedIn);
			} else {
				CTSLogger.logMessage("BaseBL", "Login not required for this service - isLoggedin = "
						+ FrameworkConstants.isLoggedIn);
			}

			// authentication requests themselves skip the dialog and auth waits
			if (!AuthenticationBL.isAuthenticationRequest(objAPICall)) {
				try {
					CTSLogger.logDebugMessage("BaseBL Locking threads");

					// The conditions can only be awaited while their lock is held. The finally
					// block releases the lock on every path out, including the early returns.
					threadLock.lock();

					if (getIsShowingErrorDialog()) { // error dialog showing so
						// put thread on hold
						if (dialogThreadWait()) {
							CTSLogger.logDebugMessage("BaseBL Continuing thread after dialog...");
						} else {
							return;
						}
					}

					// If the login state changed while this thread was parked, the batch is
					// dropped without any callback.
					if (AuthenticationBL.getInstance().waitOnAuth(context,
							objAPICall)) {
						if (authThreadWait()) {
							CTSLogger.logDebugMessage("BaseBL Continuing thread after auth...");

							if (AuthenticationBL.getInstance()
									.isLoggedInChanged()) {
								CTSLogger.logDebugMessage("BaseBL login state changed, cannot be serviced at this time");
								return;
							}
						} else {
							return;
						}
					}

					// Example: an entry with code 50 while not logged in stops here, with no
					// loader and no callback.
					if (isAuthRequired
							&& FrameworkConstants.isLoggedIn == false) {
						CTSLogger.logDebugMessage("BaseBL API requiring login cannot be serviced at this time");
						return;
					}

				} finally {
					CTSLogger.logDebugMessage("BaseBL UnLocking threads");

					threadLock.unlock();
				}
			}

			// Shown only after the gates, so batches that were dropped never show a loader.
			showLoader(objAPICall);
			InputStream inputStreamData = null;
			boolean loadedFromCache = false;

			HttpHelper httpHelper = null;
			// Declared outside the loop so handleExceptions gets the index of the entry that
			// failed.
			int i = 0;

			try {
				for (; objAPICall != null && i < objAPICall.length; ++i) {
					if (objAPICall[i] == null) {
						continue;
					}

					String url = objAPICall[i].url;
					BaseParserInterface parser = objAPICall[i].parser;

					if (url != null) {
						// try to load the data from the application image cache first
						loadedFromCache = true;

						inputStreamData = loadImageFromCacheIfAvailable(objAPICall[i]);
						if (inputStreamData == null) {
							// Offline: use the subclass data cache if it accepts this entry.
							// Otherwise the whole batch fails as a network error.
							if (!context.isNetworkAvailable()) {
								if (canLoadDataFromCache(objAPICall[i])) {
									inputStreamData = loadDataFromCache(objAPICall[i]);
								} else {
									throw new NetworkNotAvailableException(
											"Network not available");
								}
							} else {
								loadedFromCache = false;

								CTSLogger.logInfoMessage("BaseBL Request passing to server");

								httpHelper = new HttpHelper();
								inputStreamData = httpHelper
										.execute(objAPICall[i]);
							}
						}

						ResponseDao response = new ResponseDao();
						if (inputStreamData != null) {
							// JSON goes through the entry's own parser. Every other format is
							// parsed as XML with SAX, which requires the parser to be a
							// BaseSAXHandler.
							if (objAPICall[i].dataFormat == ObjectForAPICall.DataFormat.JSON) {
								// unless we retrieved our data from the application
								// image cache then cache this data
								if (!loadedFromCache) {
									InputStream cachedStream = saveResponseToCache(objAPICall[i], inputStreamData);
									if (cachedStream != null) {
										inputStreamData = cachedStream;
									}
								}

								if (parser != null) {
									CTSLogger.logDebugMessage("BaseBL start parsing");
									parser.parse(inputStreamData);
									inputStreamData.close();
									CTSLogger.logDebugMessage("BaseBL end parsing");
									response.vecObjects = parser.getVector();
									response.obj = parser.getObject();
									response.totalItems = parser
											.getTotalItems();
									response.currPageNo = parser
											.getCurrentPage();
								} else {
									inputStreamData.close();
								}
							} else {
								CTSLogger.logDebugMessage("BaseBL start parsing");
								SAXParserFactory parserFactory = SAXParserFactory
										.newInstance();
								SAXParser saxParser = parserFactory
										.newSAXParser();
								saxParser.parse(inputStreamData,
										(BaseSAXHandler) parser);
								inputStreamData.close();
								CTSLogger.logDebugMessage("BaseBL - end parsing");
								response.vecObjects = ((BaseSAXHandler) parser)
										.getVector();
								response.obj = ((BaseSAXHandler) parser)
										.getObject();
							}
						}

						// Every non-null entry with a URL gets a ResponseDao, which stays empty
						// when no stream was obtained.
						objAPICall[i].setResponse(response);

					}

					// Closes the connection helper after its entry; the finally block closes the
					// last helper again.
					if (httpHelper != null) {
						httpHelper.close();
					}
				}

				// Only a fully successful batch clears the shared count, so the limit counts
				// consecutive failures.
				synchronized (BaseBL.class) {
					BaseBL.exceptionCount = 0;
				}

				// Posted straight to this runnable's activity, without the finishing check done by
				// BaseBL.runOnUiThread.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						afterParsingCompleted(objAPICall);
					}
				});

			} catch (Exception e) {
				// The loop stops at the first failing entry. Later entries are not fetched, and i
				// identifies the one that failed.
				handleExceptions(e, objAPICall, i);
			} finally {
				if (httpHelper != null) {
					try {
						httpHelper.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (inputStreamData != null) {
					try {
						inputStreamData.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Removes the cancel-loader listener that showLoader may have added, because the
				// batch has ended.
				EventSupport.getInstance().removeEventListener(BaseBL.this,
						2);

				hideLoader(objAPICall);
			}
		}
	}

	/**
	 * Guards index use in the dialog helpers. The array itself must be non-null.
	 */
	private boolean isValidApiIndex(ObjectForAPICall[] objAPICall, int apiIndex) {
		return ((apiIndex >= 0) && (apiIndex < objAPICall.length) && objAPICall[apiIndex] != null);
	}

	/**
	 * True only when the activity is not a BaseLauncher, AuthenticationBL allows a dialog for this
	 * batch, and the failing entry asks for one. An invalid index, such as one past the end, falls
	 * back to showing the dialog.
	 */
	private boolean isErrorDialogRequired(final ObjectForAPICall[] objAPICall, final int apiIndex) {
		boolean result = false;

		// no error dialog when started from BaseLauncher
		if (!(getContext() instanceof BaseLauncher)) {

			if (AuthenticationBL.getInstance().shouldShowErrorDialog(getContext(), objAPICall)) {
				if (isValidApiIndex(objAPICall, apiIndex)) {
					result = objAPICall[apiIndex].getIsShowErrorDialogRequired();
				} else {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Hides any loader and marks a dialog as showing, so new downloader threads park. It registers
	 * for the close event and records the follow-up before showing. The entry's own title and
	 * message replace the defaults only when both are valid.
	 */
	private void showErrorDialog(final ObjectForAPICall[] objAPICall, final int apiIndex, final int nextState, final String title, final String message) {
		forceHideLoader();
		setIsShowingErrorDialog(true);
		EventSupport.getInstance().addEventListener(this,
				3);

		dialogData = new DialogData(objAPICall, apiIndex, nextState);

		if (isValidApiIndex(objAPICall, apiIndex) &&
		    Tools.isValidString(objAPICall[apiIndex].getErrorDialogTitle()) &&
			Tools.isValidString(objAPICall[apiIndex].getErrorDialogMsg())) {

			getContext().showDialog(
				getContext(),
				objAPICall[apiIndex].getErrorDialogTitle(),
				objAPICall[apiIndex].getErrorDialogMsg());

		} else {
			getContext().showDialog(getContext(), title, message);
		}
	}

	/**
	 * Only the activity on top of the stack shows a loader, driven by the first entry that asks
	 * for one. That entry's message, or the default Loading text, is used with its cancel setting.
	 */
	private void showLoader(final ObjectForAPICall[] objAPICall) {
		CTSLogger.logDebugMessage("BaseBL:" + getClass().getName() + " showLoader()");

		if (getContext().getClass().getName()
				.equals(Base.getClassNameOnTopOfStack())) {

			for (int i = 0; objAPICall != null && i < objAPICall.length; ++i) {

				if (objAPICall[i] != null && objAPICall[i].getIsLoadingDialogRequired()) {
					EventSupport.getInstance().addEventListener(this,
							2);

					if (objAPICall[i].getLoadingDialogMsg() != null) {
						getContext().showLoader(
								objAPICall[i].getLoadingDialogMsg(),
								objAPICall[i].getIsLoadingDialogCancelable());
					} else {
						getContext().showLoader(
								getContext().getResources().getString(
										R.string.Loading),
								objAPICall[i].getIsLoadingDialogCancelable());
					}

					break;
				}
			}
		}
	}

	/**
	 * Used before error dialogs and on the authentication-failure path. It hides the loader
	 * whatever the batch asked for, unlike hideLoader.
	 */
	protected void forceHideLoader() {
		CTSLogger.logDebugMessage("BaseBL:" + getClass().getName() + " forceHideLoader()");

		getContext().hideLoader(true);
	}

	/**
	 * Hides the loader once if any non-null entry asked for it. A NullPointerException is logged
	 * here instead of escaping the downloader's finally block.
	 */
	protected void hideLoader(ObjectForAPICall[] objAPICall) {
		try {
			for (int i = 0; objAPICall != null && i < objAPICall.length; ++i) {
				if (objAPICall[i] == null) {
					continue;
				}

				if (objAPICall[i].getIsLoadingDialogRequired()) {
					getContext().hideLoader(false);
					break;
				}
			}
		} catch (NullPointerException ne) {
			CTSLogger.logMessage("BaseBL",
					"Error occured while hidingLoader " + ne.toString());
		}
	}

	/**
	 * Unregisters all event listeners this instance added once the object is garbage collected.
	 */
	@Override
	protected void finalize() {
		EventSupport.getInstance().removeAllMyEvents(this);
	}
}
