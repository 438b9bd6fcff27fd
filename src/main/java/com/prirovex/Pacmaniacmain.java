/*
 * Entry point: builds a Screen and calls its playGame method.
 */
package com.prirovex;

public class Pacmaniacmain {

    public static void main(String[] args) {

        Screen screen = new Screen();
        screen.playGame();
    }
}
