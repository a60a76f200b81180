/*
 * Part of the stand-in servers (stubs/): stands in for che300's used-car API (api.che300.com:
 * brands, series, models, parameters, cities, valuation and price trend from che300.json) and
 * Juhe's traffic-violation API (v.juhe.cn: cities with their number rules and violations by
 * plate from juhe.json).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.obj;

/**
 * Answers che300 and Juhe requests from two JSON data files that are read once per instance. The
 * che300 handler routes on the request path: it lists brands, series, models and cities, describes
 * a model, or computes valuations and a price trend, and pic/ paths get a generated one-colour
 * PNG. Prices come from a fixed depreciation formula over the model price, the months since the
 * registration date and the mileage, so the same query gives different numbers as time passes.
 * Errors come back as an HTTP 200 reply carrying status 0 and a message. The juhe handler lists
 * provinces by code, or returns the violations for a plate once the trailing engine and frame
 * characters that the city asks for match the stored ones.
 */
class CarServers {

    private static final String[] CONDITIONS = {"excellent", "good", "normal"};
    private static final double[] CONDITION_FACTORS = {1.05, 1.0, 0.92};
    /** The seven prices of a valuation, as shares of the individual price. */
    private static final String[] PRICES = {"dealer_buy_price", "individual_price", "dealer_price", "dealer_low_buy_price",
            "individual_low_sold_price", "dealer_low_sold_price", "dealer_high_sold_price"};
    private static final double[] PRICE_FACTORS = {0.90, 1.0, 1.08, 0.86, 0.96, 1.03, 1.12};

    private final JSONObject che300 = StubServer.readData("che300.json");
    private final JSONObject juhe = StubServer.readData("juhe.json");

    HttpCore.Response che300(HttpCore.Request request) throws Exception {
        Map<String, String> q = request.params();
        if (request.path.startsWith("pic/")) {
            return picture(request.path);
        }
        switch (request.path) {
            case "service/getCarBrandList": {
                JSONArray list = new JSONArray();
                for (Object b : che300.getJSONArray("brands")) {
                    JSONObject brand = (JSONObject) b;
                    list.add(obj("brand_id", brand.get("brand_id"), "brand_name", brand.get("brand_name"), "initial", brand.get("initial")));
                }
                return ok("brand_list", list);
            }
            case "service/getCarSeriesList": {
                JSONObject brand = find(che300.getJSONArray("brands"), "brand_id", q.get("brandId"));
                if (brand == null) {
                    return che300Error("brandId参数错误");
                }
                JSONArray list = new JSONArray();
                for (Object s : brand.getJSONArray("series")) {
                    JSONObject series = (JSONObject) s;
                    list.add(obj("series_id", series.get("series_id"), "series_name", series.get("series_name"),
                            "series_pic", "http://api.che300.com/pic/" + series.get("series_id") + ".png"));
                }
                return ok("series_list", list);
            }
            case "service/getCarModelList": {
                JSONObject series = series(q.get("seriesId"));
                if (series == null) {
                    return che300Error("seriesId参数错误");
                }
                JSONArray list = new JSONArray();
                for (Object m : series.getJSONArray("models")) {
                    JSONObject model = (JSONObject) m;
                    list.add(obj("model_id", model.get("model_id"), "model_name", model.get("model_name"), "liter", model.get("liter")));
                }
                return ok("model_list", list);
            }
            case "service/getModelParameters": {
                JSONObject[] found = model(q.get("modelId"));
                if (found == null) {
                    return che300Error("No detail parameters for the specified model");
                }
                JSONObject series = found[0];
                JSONObject model = found[1];
                return ok("paramters", obj(
                        "基本参数", obj("厂商", series.get("maker"), "级别", series.get("level"), "车型名称",
                                series.get("series_name") + " " + model.get("model_name"), "厂商指导价(万元)", model.get("price"),
                                "上市年份", model.get("year")),
                        "发动机", obj("排量", model.get("liter"), "环保标准", model.get("discharge_standard")),
                        "变速箱", obj("变速箱", model.get("gearbox"))));
            }
            case "service/getUsedCarPrice":
            case "service/getPriceTrend": {
                JSONObject[] found = model(q.get("modelId"));
                if (found == null) {
                    return che300Error("modelId参数错误");
                }
                double price = found[1].getDoubleValue("price");
                String[] reg = q.getOrDefault("regDate", "").split("-");
                if (reg.length < 2 || !reg[0].matches("\\d{4}") || !reg[1].matches("\\d{1,2}")) {
                    return che300Error("regDate参数错误");
                }
                int year = Integer.parseInt(reg[0]);
                int month = Integer.parseInt(reg[1]);
                double mile;
                try {
                    mile = Double.parseDouble(q.get("mile"));
                } catch (Exception e) {
                    return che300Error("mile参数错误");
                }
                if (value(price, year, month, mile) < 0) {
                    return che300Error("regDate参数错误");
                }
                if (request.path.endsWith("getPriceTrend")) {
                    JSONArray trend = new JSONArray();
                    for (int y = year - 2; y <= year + 2; y++) {
                        double v = value(price, y, month, mile);
                        if (v >= 0) {
                            trend.add(obj("register_year", "" + y, "eval_price", money(v)));
                        }
                    }
                    return ok("trend", trend);
                }
                JSONArray evals = new JSONArray();
                for (int c = 0; c < CONDITIONS.length; c++) {
                    JSONObject eval = obj("condition", CONDITIONS[c]);
                    for (int i = 0; i < PRICES.length; i++) {
                        eval.put(PRICES[i], money(value(price, year, month, mile) * CONDITION_FACTORS[c] * PRICE_FACTORS[i]));
                    }
                    evals.add(eval);
                }
                JSONObject reply = obj("status", "1", "model_price", found[1].get("price"),
                        "discharge_standard", found[1].get("discharge_standard"), "default_car_condition", "good",
                        "detail_report_url", "", "eval_prices", evals);
                return StubServer.json(reply);
            }
            case "service/getAllCity":
                return ok("city_list", che300.getJSONArray("cities"));
            default:
                return che300Error("unknown api " + request.path);
        }
    }

    HttpCore.Response juhe(HttpCore.Request request) {
        Map<String, String> q = request.params();
        JSONArray provinces = juhe.getJSONArray("provinces");
        if ("wz/citys".equals(request.path)) {
            JSONObject result = new JSONObject(true);
            for (Object p : provinces) {
                result.put(((JSONObject) p).getString("province_code"), p);
            }
            return StubServer.json(obj("resultcode", "200", "reason", "查询成功", "result", result, "error_code", 0));
        }
        if (!"wz/query".equals(request.path)) {
            return StubServer.json(obj("resultcode", "101", "reason", "错误的请求", "error_code", 10001));
        }
        JSONObject city = null;
        for (Object p : provinces) {
            JSONObject found = find(((JSONObject) p).getJSONArray("citys"), "city_code", q.get("city"));
            city = found == null ? city : found;
        }
        if (city == null) {
            return StubServer.json(obj("resultcode", "208", "reason", "该省份暂不支持", "error_code", 203208));
        }
        String plate = q.getOrDefault("hphm", "");
        JSONObject vehicle = find(juhe.getJSONArray("vehicles"), "hphm", plate);
        JSONArray lists = new JSONArray();
        if (vehicle != null) {
            if (!matches(city.getString("engine"), city.getString("engineno"), vehicle.getString("engineno"), q.get("engineno"))
                    || !matches(city.getString("classa"), city.getString("classno"), vehicle.getString("classno"), q.get("classno"))) {
                return StubServer.json(obj("resultcode", "203", "reason", "车辆信息有误，请核对发动机号和车架号", "error_code", 203203));
            }
            lists = vehicle.getJSONArray("lists");
        }
        return StubServer.json(obj("resultcode", "200", "reason", "查询成功", "result",
                obj("province", city.get("city_code").toString().split("_")[0], "city", city.get("city_code"),
                        "hphm", plate, "hpzl", "02", "lists", lists), "error_code", 0));
    }

    /** When the city asks for a number (flag "1", last n characters), the given one must end like the real one. */
    private static boolean matches(String flag, String n, String real, String given) {
        int last = Integer.parseInt(n);
        if (!"1".equals(flag) || last == 0) {
            return true;
        }
        return given != null && given.length() >= last && real.endsWith(given.substring(given.length() - last));
    }

    /** The individual price in good condition, in 10,000 yuan; negative before the car is registered. */
    private static double value(double price, int year, int month, double mile) {
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) + 1 - month;
        if (months < 0) {
            return -1;
        }
        return Math.max(price * 0.05, price * 0.82 * Math.pow(0.88, months / 12.0) * Math.max(0.6, 1 - 0.02 * mile));
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private JSONObject series(String seriesId) {
        for (Object b : che300.getJSONArray("brands")) {
            JSONObject found = find(((JSONObject) b).getJSONArray("series"), "series_id", seriesId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The series and the model of a model id, or null. */
    private JSONObject[] model(String modelId) {
        for (Object b : che300.getJSONArray("brands")) {
            for (Object s : ((JSONObject) b).getJSONArray("series")) {
                JSONObject found = find(((JSONObject) s).getJSONArray("models"), "model_id", modelId);
                if (found != null) {
                    return new JSONObject[]{(JSONObject) s, found};
                }
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A series picture: a plain block in a colour of its own. */
    private static HttpCore.Response picture(String path) throws Exception {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[120 * 80];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        image.setRGB(0, 0, 120, 80, pixels, 0, 120);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new HttpCore.Response(200, "image/png", png.toByteArray());
    }

    private static HttpCore.Response ok(String key, Object list) {
        return StubServer.json(obj("status", "1", key, list));
    }

    private static HttpCore.Response che300Error(String message) {
        return StubServer.json(obj("status", "0", "error_msg", message));
    }
}
