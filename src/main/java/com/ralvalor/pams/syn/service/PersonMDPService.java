package com.ralvalor.pams.syn.service;

/**
 * 人员同步到MDP
 */
public interface PersonMDPService {
}
