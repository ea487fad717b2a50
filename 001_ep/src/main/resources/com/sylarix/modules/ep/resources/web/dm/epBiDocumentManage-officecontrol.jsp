<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Office 控件</title></head>
<body><h3>Office 控件</h3>
</body></html>
