{"list": [{"app_key": "banner_on", "app_value": "1"}, {"app_key": "refresh", "app_value": "20"}]}
