/*
 * A demo authentication listener. It keeps the handler delivered by registration or change events
 * and answers requests through it. A credentials request gets an AVAILABLE status carrying a fixed
 * name string and a password array. A send request gets SENDING_IN_PROGRESS, then blocks the
 * calling thread for five seconds, then gets SENDING_FINISHED.
 */
package com.nokia.em.poseidon.demos.components;

import java.util.EventObject;

import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationListener;
import com.nokia.em.poseidon.services.userauthentication.event.AuthenticationEventHandler;
import com.nokia.em.poseidon.services.userauthentication.event.CredentialsRequestEvent;
import com.nokia.em.poseidon.services.userauthentication.event.CredentialsStatusEvent;
import com.nokia.em.poseidon.services.userauthentication.event.HandlerChangedEvent;
import com.nokia.em.poseidon.services.userauthentication.event.HandlerRegisteredEvent;
import com.nokia.em.poseidon.services.userauthentication.event.SendRequestEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;

public class DemoAuthListener implements UserAuthenticationListener
{

    /**
     * Stays null until a HandlerRegisteredEvent or HandlerChangedEvent arrives. A request event
     * before that throws NullPointerException.
     */
    private AuthenticationEventHandler authService;

    public DemoAuthListener()
    {
    }

    @Override
    public void processEvent(EventObject event)
    {
        if (event instanceof HandlerRegisteredEvent)
        {
            authService = ((HandlerRegisteredEvent) event).getHandler();
        }
        else if (event instanceof HandlerChangedEvent)
        {
            // A later change event replaces the handler, so replies always go to the most recently
            // reported one.
            authService = ((HandlerChangedEvent) event).getHandler();
        }
        else if (event instanceof CredentialsRequestEvent)
        {
            char password[] =
            {
            };
            // The same interned name string is sent with every credentials reply.
            authService.processEvent(new CredentialsStatusEvent(this, StatusEvent.Status.AVAILABLE, strings, password));
        }
        // This is a separate if rather than another else-if, so SendRequestEvent is tested
        // whatever the earlier branches matched.
        if (event instanceof SendRequestEvent)
        {
            authService.processEvent(new StatusEvent(this,
                StatusEvent.Status.SENDING_IN_PROGRESS));
            try
            {
                // Blocks whichever thread delivered the event for the whole five seconds.
                Thread.sleep(5000L);
            }
            catch (InterruptedException e)
            {
                // An interruption only prints the stack trace; the finished status is still sent
                // afterwards.
                e.printStackTrace();
            }
            authService.processEvent(new StatusEvent(this,
                StatusEvent.Status.SENDING_FINISHED));
        }
    }
    
    private static final String strings;
    
    static {
        // Decoded once at class load into the single name string used in credentials replies.
        String s = "";
        char ac[] = s.toCharArray();
        // each character is XOR-masked with a five-step rotating mask
        for(int i = 0; i < ac.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 69;
                    break;
            }
            ac[i] = (char)(ac[i] ^ mask);
        }

        strings = (new String(ac)).intern();
    }
}
