package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.frameworks.event.EventListener;

/**
 * Receives the key store events of the {@link CertificateService}.
 */
public interface CertificateListener extends EventListener {
}
