package com.example.spotit.Models;

/**
 * Private login and password with no constructor or accessors, so nothing here reads them.
 */
public class User {
    private String login;
    private String password;
}
