/*
 * Sends HTTP GET requests one at a time on a background worker thread. Callers add query strings
 * with enqueue, which wakes the worker. run takes the queries in FIFO order under the object's
 * lock, then calls sendRequest outside the lock, so enqueue does not wait on the network. Each
 * request ends with one SytevoMIDlet.setResponse call, which carries the reply body, or "false" on
 * failure.
 */
package sytevo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class RequestQueue implements Runnable  {

    private volatile boolean stopped=false;
    SytevoMIDlet midlet;
    private Vector queue=new Vector();
    private String baseUrl;

       public RequestQueue(String url, SytevoMIDlet midlet) {
        this.baseUrl=url;
        this.midlet=midlet;
        // The worker starts as soon as the queue is built, so enqueue can be used right away.
        new Thread(this).start();
    }

    private void sendRequest(String query) {
        HttpConnection connection = null;
        InputStream inputStream = null;
        String response = null;
        StringBuffer responseMessage = null;
        int ch;

        try {
            connection = (HttpConnection) Connector.open(baseUrl + "?" + query);
            inputStream = connection.openInputStream();

            // Content-Length, when given, only presizes the buffer; the body is read to the end of
            // the stream either way.
            long len = connection.getLength();
            if (len > 0) {
                responseMessage = new StringBuffer((int)len);
            }
            else {
                responseMessage = new StringBuffer();
            }

            while ((ch = inputStream.read()) != -1) {
                // Each byte becomes one char, so multi-byte text is not decoded.
                responseMessage.append((char) ch);
            }
            response= responseMessage.toString();

        }
        catch (Exception e) {
            System.out.println("hata="+e.toString());
            response="false";
        }
        finally {
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		}
        		catch (Exception e) {
                    System.out.println("hata2="+e.toString());
        			// A failure while closing replaces even a fully read body with "false".
        			response="false";
        		}
        	}
            if (connection != null) {
                try {
                    connection.close();
                }
                catch (Exception e) {
                    System.out.println("hata3="+e.toString());
                    response="false";
                }
            }
        }
        midlet.setResponse(response);
    }
    public void run() {
        while (!stopped) {
            String url=null;
            synchronized(this) {
                // This is a loop rather than an if because wait can return while the queue is
                // still empty; the stopped flag is checked on each wake.
                while (queue.size()==0) {
                    try {
                        wait();
                    }
                    catch (InterruptedException e) {
                    }
                    if (stopped) {
//                      leave thread gracefully
                        return;
                    }
                }
                url=(String) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            sendRequest(url);
        }
    }

    public synchronized void enqueue(String url) throws IOException {
        queue.addElement(url);
        notify();
    }
}
