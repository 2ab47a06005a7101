/*
 * Tracks a country choice as two indices into parallel tables: letters and countries both have 24
 * rows, so letterIndex picks a row and countryIndex a name within it. The keys move the indices
 * within bounds without wrapping. Fire sets the canvas state to 12 and leaves the choice in place
 * for LoaderThread to read when it builds the score request.
 */
package game;

import core.GameCore;

/** Picks the country that a submitted score is sent under: left/right the initial, up/down the country. */
final class CountrySelector {
    /**
     * There is no W or X; each letter must stay aligned with the countries row of the same index.
     */
    String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "Y", "Z"};
    String[][] countries = {
        {"Afghanistan", "Albania", "Algeria", "Andorra", "Angola", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan"},
        {"Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin", "Bhutan", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "Burkina Faso", "Burundi"},
        {"Cambodia", "Cameroon", "Canada", "Cape Verde", "Chad", "Chile", "China", "Colombia", "Comoros", "Congo", "Costa Rica", "Croatia", "Cuba", "Cyprus", "Czech Republic"},
        {"Denmark", "Djibouti", "Dominica", "Dominican Republic"},
        {"Ecuador", "Egypt", "El Salvador", "Eritrea", "Estonia", "Ethiopia"},
        {"Fiji", "Finland", "France"},
        {"Gabon", "Gambia", "Georgia", "Germany", "Ghana", "Greece", "Grenada", "Guatemala", "Guinea", "Guyana"},
        {"Haiti", "Honduras", "Hong Kong", "Hungary"},
        {"Iceland", "India", "Indonesia", "Iran", "Iraq", "Ireland", "Israel", "Italy", "Ivory Coast"},
        {"Jamaica", "Japan", "Jordan"},
        {"Kazakhstan", "Kenya", "Kiribati", "Kuwait", "Kyrgyzstan"},
        {"Laos", "Latvia", "Lebanon", "Lesotho", "Liberia", "Libya", "Liechtenstein", "Lithuania", "Luxembourg"},
        {"Madagascar", "Malawi", "Malaysia", "Maldives", "Mali", "Malta", "Mauritania", "Mauritius", "Mexico", "Moldova", "Monaco", "Mongolia", "Montenegro", "Morocco", "Mozambique", "Myanmar"},
        {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nicaragua", "Niger", "Nigeria", "North Korea", "Norway"},
        {"Oman"},
        {"Pakistan", "Palau", "Panama", "Papua New Guinea", "Paraguay", "Peru", "Philippines", "Poland", "Portugal"},
        {"Qatar"},
        {"Romania", "Russia", "Rwanda"},
        {"Samoa", "San Marino", "Saudi Arabia", "Senegal", "Serbia", "Singapore", "Slovakia", "Slovenia", "Somalia", "South Africa", "South Korea", "Spain", "Sri Lanka", "Sudan", "Suriname", "Sweden", "Switzerland", "Syria"},
        {"Taiwan", "Tajikistan", "Tanzania", "Thailand", "Togo", "Tonga", "Tunisia", "Turkey", "Turkmenistan", "Tuvalu"},
        {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "Uzbekistan"},
        {"Vanuatu", "Vatican City", "Venezuela", "Vietnam"},
        {"Yemen"},
        {"Zambia", "Zimbabwe"}
    };
    /**
     * Both indices start at 0, which selects Afghanistan.
     */
    int letterIndex;
    int countryIndex;
    private final GameCanvas canvas;

    CountrySelector(GameCanvas canvas) {
        this.canvas = canvas;
    }

    void onKey(int key) {
        // Uses the canvas's key codes, so each direction accepts both its soft-key code and its
        // keypad digit.
        GameCore keys = canvas.config;
        if (key == keys.keyLeft1 || key == keys.keyLeft2) {
            if (letterIndex > 0) {
                letterIndex--;
                // Reset because the new row may be shorter; for example, index 14 in C (Czech
                // Republic) would be past the end of D's four names.
                countryIndex = 0;
            }
        } else if (key == keys.keyRight1 || key == keys.keyRight2) {
            // Stops at the last letter, Z, rather than wrapping to A.
            if (letterIndex < letters.length - 1) {
                letterIndex++;
                countryIndex = 0;
            }
        } else if (key == keys.keyUp1 || key == keys.keyUp2) {
            if (countryIndex > 0) {
                countryIndex--;
            }
        } else if (key == keys.keyDown1 || key == keys.keyDown2) {
            // The bound is the current row's length, so the O, Q and Y rows, with one name each,
            // allow no movement.
            if (countryIndex < countries[letterIndex].length - 1) {
                countryIndex++;
            }
        } else if (key == keys.keyFire1 || key == keys.keyFire2) {
            canvas.state = 12;
        }
    }
}
