package com.garvotor.insdk.activity;

/**
 * The same container, declared to run in the host's second process.
 */
public class RemoteContainerActivity extends ContainerActivity {
}
