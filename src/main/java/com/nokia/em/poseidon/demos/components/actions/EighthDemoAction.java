/*
 * Reads a certificate chain from a file the user picks and sends it to the certificate service as
 * a validation request, with a TrustMediator listening for that request. The mediator's request
 * field is set and the mediator registered before the request is sent, because its callbacks read
 * that field. A progress event makes the mediator ask the user, and each answer sends a
 * ValidationResult back to the service. A result event unregisters the mediator and shows the
 * status number. All dialogs are posted to the Swing event thread with invokeLater.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.common.MessageDialogs;
import com.nokia.em.poseidon.services.certificate.CertificateMediator;
import com.nokia.em.poseidon.services.certificate.CertificateService;
import com.nokia.em.poseidon.services.certificate.event.ChainValidationRequest;
import com.nokia.em.poseidon.services.certificate.event.ValidationProgressEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResult;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Asks the certificate service whether to trust a certificate chain read
 * from a file the user chooses. An unknown chain is shown to the user, who
 * trusts it, accepts it once or rejects it; the result is shown at the end.
 */
public class EighthDemoAction extends UiAction
{
    private static final long serialVersionUID = 1L;

    public EighthDemoAction()
    {
        super(EighthDemoAction.class.getSimpleName());
        putValue(NAME, "Certificate trust");
    }

    @Override
    public void performAction(ActionEvent e)
    {
        JFrame frame = PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame();
        CertificateService service = PoseidonRuntime.getInstance().getService(CertificateService.class);
        // Without the service nothing can be checked, so a problem dialog appears before any file
        // is chosen.
        if (service == null)
        {
            MessageDialogs.showProblem(frame, (String) getValue(NAME), "The certificate service is not registered.", null, null);
            return;
        }
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
            return;
        X509Certificate[] chain;
        try
        {
            InputStream in = new FileInputStream(chooser.getSelectedFile());
            try
            {
                // generateCertificates reads every certificate in the stream, so a file holding
                // several gives the whole chain in file order. The finally block closes the stream
                // whether parsing succeeds or throws.
                chain = CertificateFactory.getInstance("X.509").generateCertificates(in).toArray(new X509Certificate[0]);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException ex)
        {
            MessageDialogs.showProblem(frame, chooser.getSelectedFile().getName(), ex.toString(), null, null);
            return;
        }
        catch (GeneralSecurityException ex)
        {
            MessageDialogs.showProblem(frame, chooser.getSelectedFile().getName(), ex.toString(), null, null);
            return;
        }
        TrustMediator mediator = new TrustMediator(service, frame);
        // The request is stored before the mediator is registered and the request processed, so
        // any event delivered during processEvent already finds it.
        mediator.request = new ChainValidationRequest(mediator, chooser.getSelectedFile().getName(), chain);
        service.addMediator(mediator);
        service.processEvent(mediator.request);
    }

    /**
     * Receives the answers of the certificate service for one request.
     */
    static class TrustMediator implements CertificateMediator
    {
        private final CertificateService service;

        private final JFrame frame;

        /**
         * Set once by performAction right after construction. It is read by both dialogs and by
         * every answer.
         */
        ChainValidationRequest request;

        TrustMediator(CertificateService service, JFrame frame)
        {
            this.service = service;
            this.frame = frame;
        }

        public void processEvent(EventObject event)
        {
            if (event instanceof ValidationProgressEvent)
            {
                // invokeLater builds the dialog on the Swing event thread, whatever thread the
                // service delivers the event on.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        MessageDialogs.showQuestionWithActions(frame, request.getName(),
                            "The certificate chain is not trusted.", null, null,
                            new Action[] { answer("Trust", 3), answer("Accept once", 2), answer("Reject", 0) });
                    }
                });
            }
            else if (event instanceof ValidationResult)
            {
                service.removeMediator(this);
                // The status is read now, on the delivering thread, and captured as a final local
                // for the later dialog, which shows it as a plain number.
                final int status = ((ValidationResult)event).getStatus();
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        MessageDialogs.showMessage(frame, request.getName(), String.valueOf(status), null, null);
                    }
                });
            }
        }

        private Action answer(String text, final int status)
        {
            return new AbstractAction(text)
            {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e)
                {
                    // Each answer sends a new result that carries the same request and the number
                    // given to answer(), for example 2 for "Accept once".
                    service.processEvent(new ValidationResult(request, status));
                }
            };
        }
    }
}
