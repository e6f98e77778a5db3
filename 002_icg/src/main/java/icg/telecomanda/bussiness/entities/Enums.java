/*
 * Maps stored integers to one of the two TEF configuration slots, and the two mappings differ:
 * fromInteger(1) gives config2 while fromID(2) gives config2, so fromInteger(2) gives config1.
 * Every unmatched value falls back to config1.
 */
package icg.telecomanda.bussiness.entities;

public class Enums {
    public enum TipoConfigTef {
        config1,
        config2;
        public static TipoConfigTef fromInteger(int config) {
            switch (config) {
                case 1:
                    return config2;
                default:
                    return config1;
            }
        }
        public static TipoConfigTef fromID(int config) {
            switch (config) {
                case 2:
                    return config2;
                default:
                    return config1;
            }
        }
    }
}
