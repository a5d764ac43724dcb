/*
 * Registers PersonMDPService as a Spring bean; the interface declares no methods.
 */
package com.ralvalor.pams.syn.service.impl;

import com.ralvalor.pams.syn.service.PersonMDPService;

import org.springframework.stereotype.Service;

@Service
public class PersonMDPServiceImpl implements PersonMDPService {
}
