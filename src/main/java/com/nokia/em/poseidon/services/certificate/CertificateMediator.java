package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.frameworks.event.EventListener;

/**
 * Asks the {@link CertificateService} to validate certificate chains and
 * receives the results.
 */
public interface CertificateMediator extends EventListener {
}
