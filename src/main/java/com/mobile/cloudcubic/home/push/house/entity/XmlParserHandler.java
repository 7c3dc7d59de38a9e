/*
 * SAX handler that rebuilds a province, city and district hierarchy from element events. One
 * province and one city are held open between their start and end tags. A district attaches to the
 * open city at its start tag, a city attaches to the open province at its end tag, and a province
 * joins the result list at its end tag. Elements with any other name are ignored.
 */
package com.mobile.cloudcubic.home.push.house.entity;

import com.mobile.cloudcubic.home.city.CityModel;
import com.mobile.cloudcubic.home.city.DistrictModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_base.xml（省-市-区/县三级数据）的 SAX 处理器：
 * &lt;root&gt;&lt;province name&gt;&lt;city name&gt;&lt;district name zipcode/&gt;&lt;/city&gt;&lt;/province&gt;&lt;/root&gt;
 */
public class XmlParserHandler extends DefaultHandler {

    private List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel provinceModel;
    private CityModel cityModel;

    /**
     * 解析出来的省列表
     */
    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startDocument() throws SAXException {
        // Resets the result so a handler reused for a second parse does not keep the first
        // document's provinces.
        provinceList = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Uses localName when the parser fills it, as namespace-aware parsers do, and otherwise
        // falls back to qName.
        String tag = localName != null && localName.length() > 0 ? localName : qName;
        if ("province".equals(tag)) {
            provinceModel = new ProvinceModel();
            provinceModel.setName(attributes.getValue("name"));
            provinceModel.setCityList(new ArrayList<CityModel>());
        } else if ("city".equals(tag)) {
            cityModel = new CityModel();
            cityModel.setName(attributes.getValue("name"));
            cityModel.setDistrictList(new ArrayList<DistrictModel>());
        } else if ("district".equals(tag)) {
            DistrictModel districtModel = new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode"));
            // A district outside any open city is dropped.
            if (cityModel != null) {
                cityModel.getDistrictList().add(districtModel);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = localName != null && localName.length() > 0 ? localName : qName;
        if ("city".equals(tag)) {
            if (provinceModel != null && cityModel != null) {
                provinceModel.getCityList().add(cityModel);
            }
            // A city outside any open province is discarded here. Clearing the open city also
            // means a district that appears before the next city starts is dropped.
            cityModel = null;
        } else if ("province".equals(tag)) {
            if (provinceModel != null) {
                provinceList.add(provinceModel);
            }
            provinceModel = null;
        }
    }
}
