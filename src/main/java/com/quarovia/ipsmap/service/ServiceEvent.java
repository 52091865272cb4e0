package com.quarovia.ipsmap.service;

/** What the navigation service hands to the map screen. */
public class ServiceEvent {
}
