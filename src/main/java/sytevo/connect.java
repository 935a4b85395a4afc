/*
 * Performs one HTTP GET to a fixed game server URL on a background thread and passes the reply
 * text to lock_gprs.proccessMsg. The static isThreadContinue flag is shared by all instances, so
 * start spawns a thread only when none is marked as running. A successful reply or an exception
 * clears the flag, which ends run's loop after one attempt.
 */
package sytevo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class connect implements Runnable {
    private String BaseUrl ="http://game.example/u2.aspx?KEY=U&ID=";
    private HttpConnection connection;
    private InputStream iStream;

    private lock_gprs MIDLET;

    private String msg;
    private String responseMsg = "";

    private static boolean isThreadContinue = false;

    public connect(lock_gprs midlet, String msg) {
        MIDLET = midlet;
        this.msg = msg;
        start();
    }

    private void openConnection() throws Exception {

        try {
             // The request carries the message after ID= and the application property Device as
             // DEVICE.
             String deviceType = MIDLET.getAppProperty("Device");

             connection = (HttpConnection) Connector.open(BaseUrl + msg + "&DEVICE=" + deviceType);

             connection.setRequestMethod(HttpConnection.GET);

             iStream = connection.openInputStream();
             int chr;

             ByteArrayOutputStream bos = new ByteArrayOutputStream();

             while ((chr = iStream.read()) != -1) {
                 bos.write(chr);
             }

             // The bytes are decoded with the platform default encoding.
             responseMsg = new String(bos.toByteArray());

             bos.close();
             bos = null;

             proccessMsg();

             System.out.println("msg: " + responseMsg);

         } catch (java.io.IOException ex) {
             System.out.println(ex.toString());
             // IO failures are rethrown as a plain Exception, so run shows the error screen.
             throw new Exception(ex.toString());
         } finally {
             try {
                if (iStream != null) { iStream.close(); }
                if (connection != null) { connection.close(); }
             } catch (IOException ex) {
                 throw new Exception(ex.toString());
             }
         }

    }

    private void proccessMsg() {

        MIDLET.proccessMsg(responseMsg);
        // Clearing the flag here stops run after this one successful request.
        stop();

    }

    public void start() {

        if(!isThreadContinue) {
            isThreadContinue = true;
            new Thread(this).start();
        }
    }

    public static void stop() {

        if(isThreadContinue) {
            isThreadContinue = false;
        }
    }

    public void run() {

        while(isThreadContinue) {

            try {

                openConnection();

            } catch (Exception e) {

                MIDLET.errorScreen();

                stop();

            }
        }

    }


}
