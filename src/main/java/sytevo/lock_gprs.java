/*
 * Wraps SytevoMIDlet behind an unlock step kept in two record stores. startApp calls proccess,
 * which reads rms_isUnlock: "true" starts the game through super.startApp. "Connect" together with
 * a stored lock code shows the code-entry form. Any other value writes "NotConnect", derives a
 * fresh lock code from CONST_LOCKID plus three time digits, stores it, and shows a welcome form.
 * commandAction handles exit, code checks and connection attempts, and proccessMsg turns a reply
 * string into the next stored state and screen. Each record access opens a store first, and
 * writeRecord closes it afterwards.
 */
package sytevo;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends SytevoMIDlet implements CommandListener {
	public static Display m_display; // display instance
	private Form fmMain; // main form ...
	private Command cmdExit, cmdUnlock, cmdConnect;
	private TextField tfUnlockKey;
	private static final String CONST_LOCKID = "771", CONST_APPNAME = "Kötü Kedi Şerafettin";
	private static final String CONST_SERVICE_NUMBER = "3846";
	/**
	 * lockCode is set in proccess, checked by checkUnlockCode and handed to connect.
	 */
	private static String lockCode, generatedLockCode, unlockCode;
	private static String rms_isUnlock = "rms_isUnlock", rms_lockCode = "rms_lockCode";
	private RecordStore rs;
	/**
	 * Once true, commandAction ignores every command from the lock form.
	 */
	private boolean unlock = false;
	private int digit;

	/**
	 * Any value other than "true" or "Connect" makes proccess start over as on a first run.
	 */
	public void resetApplication() {
		try {
			openRecStore(rms_isUnlock);
			writeRecord("false");
		} catch (Exception ex) {
		}
	}
	private void initScreen() {
		m_display = Display.getDisplay(this); // get display...
		fmMain = new Form(" LUNA GAMES "); // create main form
		cmdExit = new Command("CIKIS", Command.EXIT, 0); // create EXIT command
		fmMain.addCommand(cmdExit); // add command ...
		fmMain.setCommandListener(this); // Important!!! set method this
		m_display.setCurrent(fmMain); // set display
	}

	/**
	 * Adds each digit of the prefix (the code minus its last three digits) mod 10 to the aligned
	 * tail digit, right-aligned, and builds lastElement + those sums + tail. It then drops the
	 * final character and appends the digit sum mod 10. For "771123": 8, 9, 4 give "3894123",
	 * which becomes "389412", whose sum 27 gives "3894127". A prefix not 1 to 3 long, or non-digit
	 * input, throws and returns "".
	 */
	private String convertCode(String code) { // convert code to ...
		String generatedCode = "";
		try {
			int len = code.length();
			String firstCode = code.substring(0, len - 3);
			String tmp = code.substring(len - 3); // Son 3 rakam...
            int j = tmp.length();
			int lastElement = Integer.parseInt(tmp.substring(j - 1)); // son eleman...
			int middleElement = Integer.parseInt(tmp.substring(j - 2, j - 1)); // orta eleman
			int firstElement = Integer.parseInt(tmp.substring(j - 3, j - 2)); // ilk eleman
	    	if (firstCode.length() == 1) {
				int res = (Integer.parseInt(firstCode) + lastElement) % 10;
				generatedCode += "" + lastElement + "" + res + tmp;
			} else if (firstCode.length() == 2) {
				int first = Integer.parseInt(firstCode.substring(0, 1));
				int second = Integer.parseInt(firstCode.substring(1));
				int middle = (first + middleElement) % 10; // orta rakamı ...
				int last = (second + lastElement) % 10; // son rakamı...
				generatedCode += "" + lastElement + "" + middle
						+ "" + last + tmp;
			} else if (firstCode.length() == 3) {
				int first = Integer.parseInt(firstCode.substring(0, 1));
				int second = Integer.parseInt(firstCode.substring(1, 2));
				int third = Integer.parseInt(firstCode.substring(2));
				int firstInserted = (first + firstElement) % 10; // ilk rakamı ekle
				int middle = (second + middleElement) % 10; // orta rakamı ...
				int last = (third + lastElement) % 10; // son rakamı...
				generatedCode += "" + lastElement + "" + firstInserted +
						"" + middle + "" + last + tmp;
			}
			generatedCode = generatedCode.substring(0,
					generatedCode.length() - 1); // -1 ...
			int sum = 0;
			for (int i = 0; i < generatedCode.length(); i++) {
				sum += Integer.parseInt("" + generatedCode.charAt(i));
			}

			int redSum = sum % 10;
			generatedCode += redSum; // total ekle
		} catch (Exception ex) {
		}
		return generatedCode;
	}

	/**
	 * multiple is 10 to the power of lockCode's length, so a 7-digit lockCode keeps 7 digits of
	 * the product. Non-numeric input or a missing lockCode throws and returns false.
	 */
	private boolean checkUnlockCode(String code) {
		try {
			int userCode = Integer.parseInt(code);
			String unlockCode = lockCode;
            int zero_length = unlockCode.length();
            int multiple = 1;
            for ( int i = 0  ;  i < zero_length ; i++ )
            {
                multiple *= 10;
            }
			// expected code: (lockCode * 10421 + 1) mod 10^length
			long first = (Long.parseLong(unlockCode) * 10421 + 1) % multiple;
			if (first == userCode) return true;
		} catch (Exception ex) {
		}
		return false;
	}

	private void proccess() { // proccess
		try {
			openRecStore(rms_isUnlock);
			String value = readRecord();
			// An empty store reads as "", so the first run falls through to code generation.
			if (value.equals("true")) {
				unlock = true;
				super.startApp();
				return;
			}
			// Must run before any fmMain use below, since it creates the form.
			initScreen();
			openRecStore(rms_lockCode);
			lockCode
					= readRecord(); // set code
			// proccessMsg("false") stores "Connect", so a relaunch goes straight to code entry
			// with the saved lock code.
			if (value.equals("Connect")
					&& lockCode.length() > 0) {
				buildScreen(false);
				return;
			}
			try {
				openRecStore(rms_isUnlock);
				writeRecord("NotConnect");
			} catch (Exception ex) {
			}
			// Three time digits after "771" take the three-digit-prefix branch of convertCode,
			// giving a 7-digit lock code.
			lockCode =
					convertCode(CONST_LOCKID + getMilliSecond(3)); // kodun
			// convert
			// edilmiş
			// hali
			try {
				openRecStore(rms_lockCode);
				writeRecord(lockCode);
			} catch (Exception ex) {
			}
			while (fmMain.size() > 0) {
				fmMain.delete(0);
			}
			fmMain.append(CONST_APPNAME);
			cmdConnect = new Command("DEVAM", Command.SCREEN, 1);
			fmMain.append("Hosgeldiniz.");
			fmMain
					.append("\nOyununuz, Luna Games Kilidi ile korunmaktadir. "
							+ "Satin almak icin lutfen DEVAM a tiklayin.");
			fmMain.append("\nDetayli bilgi: www.lunagames.example");
			fmMain.addCommand(cmdExit);
			fmMain.addCommand(cmdConnect);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Returns the last len digits of the current time in milliseconds.
	 * @return String
	 */
	private String getMilliSecond(int len) { // get millisecond
		String min = "";
		String code = "";
		Date now = new Date();
		// Keeps the trailing digits of the millisecond count; a time ending in ...123 gives "123"
		// for len 3.
		code = Long.toString(now.getTime());
		int size = code.length();
		// Bu kod, milisaniyeyi aliyor...
		min = code.substring(size - len);
		return min;
	}

	private void buildConnectingScreen() {
		while (fmMain.size() > 0) {
			fmMain.delete(0);
		}
		fmMain.append("Kötü Kedi Şerafettin");
		fmMain.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
		fmMain.append("\nLutfen bekleyin...");
	}

	/**
	 * When mod is true, it shows the wrong-code text. Each removal has its own try, so a failure
	 * on one command doesn't skip the others before all three are recreated.
	 */
	private void buildScreen(boolean mod) { // build screen
		while (fmMain.size() > 0) { // ... bütün formu sil.
			fmMain.delete(0);
		}
		try {
			fmMain.removeCommand(cmdUnlock);
		} catch (Exception ex) {
		}
		try {
			fmMain.removeCommand(cmdConnect);
		} catch (Exception ex) {
		}
		try {
			fmMain.removeCommand(cmdExit);
		} catch (Exception ex) {
		}
		if (mod) {
			fmMain.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
			cmdUnlock = new Command("Tekrar dene", Command.SCREEN, 0);
		} else {
			fmMain.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen "
							+ "sifrenizi girerek islemlerinizi tamamlayin.");
			cmdUnlock = new Command("Devam", Command.SCREEN, 0);
		}
		// Numeric input, at most 10 characters, matching checkUnlockCode's int parse.
		tfUnlockKey = new TextField("Sifre : ", "", 10, TextField.NUMERIC);
		fmMain.append(tfUnlockKey);
		cmdConnect = new Command("Yeni sifre al", Command.SCREEN, 1);
		cmdExit = new Command("CIKIS", Command.SCREEN, 2);
		fmMain.addCommand(cmdUnlock); // add `unlock` command
		fmMain.addCommand(cmdConnect); // add `Connect` command
		fmMain.addCommand(cmdExit); // add `exit` command
	}

	private void buildScreenFinal() {
		while (fmMain.size() > 0) {
			fmMain.delete(0);
		}
		try {
			fmMain.removeCommand(cmdUnlock);
		} catch (Exception ex) {
		}
		try {
			fmMain.removeCommand(cmdConnect);
		} catch (Exception ex) {
		}
		try {
			fmMain.removeCommand(cmdExit);
		} catch (Exception ex) {
		}
		fmMain
				.append("Oyununuzun kurulum islemi basariyla tamamlandi. Baslamak "
						+ "icin lutfen bu sayfadan cikip uygulamayi tekrar baslatin.");
		cmdExit = new Command("CIKIS", Command.SCREEN, 2);
		fmMain.addCommand(cmdExit);
	}

	/**
	 * "true" stores the unlock and asks the user to restart. "false" stores "Connect" and shows
	 * code entry. Any other text stores "NotConnect" and shows the error screen.
	 */
	public void proccessMsg(String message) {
		if (message.equals("true")) {
			try {
				openRecStore(rms_isUnlock);
				writeRecord("true");
			} catch (Exception ex) {
			}
			try {
				buildScreenFinal();
			} catch (Exception ex) {
			}
		} else if (message.equals("false")) {
			try {
				openRecStore(rms_isUnlock);
				writeRecord("Connect");
			} catch (Exception ex) {
			}
			buildScreen(false);
		} else {
			try {
				openRecStore(rms_isUnlock);
				writeRecord("NotConnect");
			} catch (Exception ex) {
			}
			errorScreen();
		}
	}

	public void startApp() {
		proccess();
	}

	public void pauseApp() {
		try {
			super.pauseApp();
		} catch (Exception e) {
		}
	}

	public void destroyApp(boolean unconditional) {
		try {
			super.destroyApp(unconditional);
		} catch (Exception e) {
		}

	}

	public void exitMidlet() {
		destroyApp(true);
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable s) {
		if (unlock == true) return;
		if (c == cmdExit) {
			exitMidlet();
		} else if (c == cmdUnlock) {
			unlockCode = tfUnlockKey.getString();
			if (checkUnlockCode(unlockCode)) {
				try {
					openRecStore(rms_isUnlock);
					writeRecord("true");
				} catch (Exception ex) {
				}
				unlock = true;
				try {
					super.startApp();
				} catch (Exception ex) {
				}
			} else {
				buildScreen(true);
			}
		} else if (c == cmdConnect) {
			buildConnectingScreen();
			 // Shows the waiting form first, then passes this midlet and the stored lockCode to
			 // connect.
			 new connect(this,lockCode);
		}
	}

	public void errorScreen() {
		while (fmMain.size() > 0) {
			fmMain.delete(0);
		}
		fmMain.append(CONST_APPNAME);
		fmMain.append("\nBaglanti Hatasi!\n");
		fmMain
				.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");
		try {
			fmMain.removeCommand(cmdConnect);
		} catch (Exception ex) {
		}
		// Reuses cmdConnect, so commandAction treats the retry as another connection attempt.
		cmdConnect = new Command("Tekrar dene", Command.SCREEN, 1);
		fmMain.addCommand(cmdConnect);
	}

	private void openRecStore(String str) {
		try {
			rs = RecordStore.openRecordStore(str, true);
		} catch (Exception e) {
		}
	}


	/**
	 * Overwrites record 1 when the store has records, otherwise adds one; it closes the store
	 * afterwards, so each write needs a new openRecStore.
	 */
	private boolean writeRecord(String inputString) throws Exception {
		boolean result = true;
		byte b[] = inputString.getBytes();
		if (rs.getNumRecords() > 0) {
			rs.setRecord(1, b, 0, b.length);
		} else {
			rs.addRecord(b, 0, b.length);
		}
		closeRecords();
		return result;
	}

	/**
	 * Joins every record through a 100-byte buffer; an empty store gives "".
	 */
	private String readRecord() throws Exception {
		String serial = "";
		byte b[] = new byte[100];
		int recNo = 0;
		if (rs.getNumRecords() > 0) {
			for (recNo = 1; recNo <= rs.getNumRecords(); recNo++) {
				int len = rs.getRecord(recNo, b, 0);
				serial += new String(b, 0, len);
			}
			return serial;
		}
		closeRecords();
		return serial;
	}


	private void closeRecords() {
		try {
			rs.closeRecordStore();
		} catch (Exception e) {

		}
	}
}
