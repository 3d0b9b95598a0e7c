/*
 * Lets a caller block on the encrypted form of a card number. access$2600 sends the number and the
 * keyboard's encrypt type to the keyboard's tsmService, with a callback bound to this task.
 * awaitResult waits on the future and returns an empty string on interruption, failed execution or
 * timeout.
 */
package com.unionpay.tsmservice.mi.widget;

import android.os.RemoteException;

import com.unionpay.tsmservice.mi.request.GetEncryptDataRequestParams;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class PanEncryptTask extends FutureTask
{
    final UPSaftyKeyboard keyboard;

    public PanEncryptTask(UPSaftyKeyboard upsaftykeyboard)
    {
        super(new UPSaftyKeyboardBClosure(upsaftykeyboard));
        keyboard = upsaftykeyboard;
    }

    // Waits up to 2000 units of the given time unit; the task is always cancelled afterwards.
    final String awaitResult(TimeUnit timeunit)
    {
        String s;
        try
        {
            // The value is cast to String, so whatever completes this task must supply a String;
            // with TimeUnit.MILLISECONDS the wait is two seconds.
            s = (String)get(2000L, timeunit);
        }
        catch (InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
            return "";
        }
        catch (ExecutionException executionexception)
        {
            executionexception.printStackTrace();
            return "";
        }
        catch (TimeoutException timeoutexception)
        {
            timeoutexception.printStackTrace();
            return "";
        }
        finally
        {
            // Runs on every exit; cancel does nothing once the future is done, and otherwise
            // interrupts a running closure.
            cancel(true);
        }
        return s;
    }

    static void access$2600(PanEncryptTask task, String pan)
    {
        GetEncryptDataRequestParams params = new GetEncryptDataRequestParams();
        params.setPan(pan);
        params.setType(task.keyboard.encryptType);
        EncryptCallback callback = new EncryptCallback(task);
        try
        {
            task.keyboard.tsmService.getEncryptData(params, callback);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            // Completing the future with an empty string lets awaitResult return at once instead
            // of waiting out the timeout.
            task.set("");
        }
    }
}
